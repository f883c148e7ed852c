/*
 * Stand-in for the Baidu map SDK (SDKInitializer): a map is a renderer, which is not rebuilt here. The map
 * keeps what the app adds to it so that later calls on it work; nothing is drawn.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

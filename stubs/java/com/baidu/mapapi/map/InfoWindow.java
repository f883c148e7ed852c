/*
 * Stand-in for the Baidu map SDK (InfoWindow): a map is a renderer, which is not rebuilt here. The map
 * keeps what the app adds to it so that later calls on it work; nothing is drawn.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    private final View view;
    private final LatLng position;
    private final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}

/*
 * Stand-in for the Baidu map SDK (BitmapDescriptorFactory): a map is a renderer, which is not rebuilt here. The map
 * keeps what the app adds to it so that later calls on it work; nothing is drawn.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

/*
 * Stand-in for the Baidu map SDK (MapStatus): a map is a renderer, which is not rebuilt here. The map
 * keeps what the app adds to it so that later calls on it work; nothing is drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {

    public float zoom = 12;
    public LatLng target;
    public LatLngBounds bound;
}

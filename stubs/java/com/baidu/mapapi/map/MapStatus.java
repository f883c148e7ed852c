/*
 * Stand-in for the Baidu map SDK (MapStatus): a map is a renderer, which is not rebuilt here. The map
 * keeps what the app adds to it so that later calls on it work; nothing is drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {

    public float zoom = 12;
    public LatLng target = new LatLng(39.915, 116.404);
    public LatLngBounds bound = visible(target, zoom);

    /** The region a map about 1024 by 1536 pixels shows around the target at the zoom. */
    static LatLngBounds visible(LatLng target, float zoom) {
        double lonSpan = 360 * 4 / Math.pow(2, zoom);
        double latSpan = lonSpan * 1.5 * Math.cos(Math.toRadians(target.latitude));
        return new LatLngBounds.Builder()
                .include(new LatLng(target.latitude - latSpan / 2, target.longitude - lonSpan / 2))
                .include(new LatLng(target.latitude + latSpan / 2, target.longitude + lonSpan / 2)).build();
    }
}

/*
 * Stand-in for the Baidu map SDK (MapStatusUpdate): a map is a renderer, which is not rebuilt here. The map
 * keeps what the app adds to it so that later calls on it work; nothing is drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    LatLng target;
    Float zoom;
    LatLngBounds bounds;

    MapStatus apply(MapStatus old) {
        MapStatus status = new MapStatus();
        status.zoom = zoom != null ? zoom : old.zoom;
        status.target = target != null ? target
                : bounds != null ? new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2) : old.target;
        status.bound = bounds != null ? bounds : MapStatus.visible(status.target, status.zoom);
        return status;
    }
}

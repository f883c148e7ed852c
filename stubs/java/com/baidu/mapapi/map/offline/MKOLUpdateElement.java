/*
 * Stand-in for the Baidu map SDK's offline maps (MKOLUpdateElement): map data comes from a renderer's servers
 * that can't be had. The cities come from cities.json in stubs/resources, and their download state is
 * kept here, so that start, pause and remove change what is listed and the listener hears of it.
 */
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {

    public static final int DOWNLOADING = 1;
    public static final int WAITING = 2;
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    public int status;
    /** Percent downloaded. */
    public int ratio;
    public int size;
    public LatLng geoPt;
}

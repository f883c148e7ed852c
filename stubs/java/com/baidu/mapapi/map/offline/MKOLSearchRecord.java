/*
 * Stand-in for the Baidu map SDK's offline maps (MKOLSearchRecord): map data comes from a renderer's servers
 * that can't be had. The cities come from cities.json in stubs/resources, and their download state is
 * kept here, so that start, pause and remove change what is listed and the listener hears of it.
 */
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {

    public int cityID;
    public String cityName;
    /** 1 for a province with child cities. */
    public int cityType;
    public int size;
    public ArrayList<MKOLSearchRecord> childCities = new ArrayList<MKOLSearchRecord>();
    double lat, lon;
}

/*
 * Stand-in for the Baidu map SDK's offline maps (MKOfflineMapListener): map data comes from a renderer's servers
 * that can't be had. The cities come from cities.json in stubs/resources, and their download state is
 * kept here, so that start, pause and remove change what is listed and the listener hears of it.
 */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

    void onGetOfflineMapState(int type, int state);
}

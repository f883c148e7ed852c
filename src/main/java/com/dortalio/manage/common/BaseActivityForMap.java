/*
 * Forwards the activity's resume, pause and destroy to the map view once a subclass has set
 * mMapView; while it is still null, these steps are skipped. The map pauses before super.onPause
 * and is destroyed before super.onDestroy.
 */
package com.dortalio.manage.common;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

/**
 * A screen with a map: the map view follows the screen's life.
 */
public class BaseActivityForMap extends BaseActivity {

    public MapView mMapView;
    public BaiduMap mBaiduMap;

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }
}

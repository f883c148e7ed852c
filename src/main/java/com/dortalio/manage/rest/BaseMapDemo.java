/*
 * Shows a map centred on a point passed in by the caller, or on fixed default coordinates when
 * none is given. The map view's pause, resume and destroy are forwarded from the activity's own
 * lifecycle, and the back key closes the screen.
 */
package com.dortalio.manage.rest;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;

public class BaseMapDemo extends BaseActivity {

    static final String TAG = "MainActivity";

    private BaiduMap mBaiduMap;
    public TextView title;
    private MapView mMapView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用地图sdk前需先初始化, 需要在setContentView之前进行
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_basemap);
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        title = (TextView) findViewById(R.id.unvisit_top_title);
        LatLng latLng = new LatLng(39.945, 116.404);
        Intent intent = getIntent();
        if (intent.hasExtra("x") && intent.hasExtra("y")) {
            // Extra "y" is read as latitude and "x" as longitude. The default is replaced only
            // when both are present, so x=120.1, y=30.2 centres at (30.2, 120.1), while a lone "x"
            // leaves the default.
            latLng = new LatLng(intent.getDoubleExtra("y", 39.945),
                    intent.getDoubleExtra("x", 116.404));
        }
        // Zoom level 14 is applied as an animated move rather than an immediate jump.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 14);
        mBaiduMap.animateMapStatus(u);
        title.setText("地图预览");


    }


    @Override
    protected void onPause() {
        // The map view gets each lifecycle call so its state follows the activity's.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After finish() the key still falls through to the default handling.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}

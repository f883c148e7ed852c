/*
 * Runs a single high-accuracy AMap location request each time the service is started, filling a
 * fresh CurrentLocation that is first installed as OPCApplication.currentLocation. The location
 * callback and a 20-second handler timeout both call finishLocation, and whichever comes first
 * wins. finishLocation cancels the pending timeout, stamps lbsTime, sets isOver and stops the
 * service; onDestroy then releases the location client. Readers can tell that a result is final
 * from isOver.
 */
package com.dortalio.manage.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dortalio.bean.lbs.CurrentLocation;
import com.dortalio.manage.common.OPCApplication;

import java.util.Calendar;

/**
 * 高德单次定位服务类: one AMap fix per start, published on OPCApplication.currentLocation and
 * marked over at the first answer, or after 20 s without one.
 */
public class AmapCurrentLocation extends Service implements AMapLocationListener, Runnable {

    private AMapLocationClient mAMapLocManager;
    private CurrentLocation gdCurrentLocation;
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        gdCurrentLocation = new CurrentLocation();
        // Published before locating starts, so a reader can see the object with isOver still false
        // until finishLocation runs.
        OPCApplication.getInstance().currentLocation = gdCurrentLocation;
        mAMapLocManager = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A one-time fix with the address included; mock locations are refused.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        option.setMockEnable(false);
        mAMapLocManager.setLocationOption(option);
        mAMapLocManager.setLocationListener(this);
        mAMapLocManager.startLocation();
        handler.postDelayed(this, 20000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            // Success needs latitude and longitude both at least 15: 39.9, 116.4 passes, while
            // 0.0, 0.0 fails.
            gdCurrentLocation.setGdIsSuccess(location.getLatitude() >= 15 && location.getLongitude() >= 15);
            gdCurrentLocation.setGdLat(location.getLatitude());
            gdCurrentLocation.setGdLon(location.getLongitude());
            gdCurrentLocation.setGdRadius(location.getAccuracy());
            Bundle bd = location.getExtras();
            gdCurrentLocation.setGdAddress(bd == null ? null : bd.getString("desc"));
            gdCurrentLocation.setGdProvince(location.getProvince());
            gdCurrentLocation.setGdCity(location.getCity());
            gdCurrentLocation.setGdCountry(location.getDistrict());
            gdCurrentLocation.setLbsType("Amap");
            // Provider "gps" is labelled GPS, and any other provider is labelled network base
            // station.
            gdCurrentLocation.setLocationType("gps".equals(location.getProvider()) ? "GPS" : "网络基站");
        } else {
            gdCurrentLocation.setGdIsSuccess(false);
        }
        finishLocation();
    }

    // 超时：没有定位结果也结束
    @Override
    public void run() {
        finishLocation();
    }

    private void finishLocation() {
        // Removing the timeout here keeps run() from calling finishLocation a second time after a
        // result has arrived.
        handler.removeCallbacks(this);
        gdCurrentLocation.lbsTime = Calendar.getInstance().getTime();
        gdCurrentLocation.isOver = true;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Repeats the removal in case the service is stopped from outside before either path has
        // finished.
        handler.removeCallbacks(this);
        if (mAMapLocManager != null) {
            mAMapLocManager.stopLocation();
            mAMapLocManager.onDestroy();
        }
        super.onDestroy();
    }
}

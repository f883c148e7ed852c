/*
 * Requests one location fix from the Baidu and AMap SDKs at the same time and merges both answers
 * into one CurrentLocation. initLocation starts both clients. The Baidu listener fills the Bd
 * fields and onLocationChanged fills the Gd fields, and each sets its own done flag and stops its
 * own client. Whichever callback finds both flags set calls stopSelf, and onDestroy then stamps
 * and publishes the merged object. Progress lines are written to a folder on external storage
 * through DisplayUtil.saveSdcard.
 */
package com.dortalio.manage.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dortalio.bean.lbs.CurrentLocation;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.util.DisplayUtil;

import java.util.Calendar;

/**
 * 单次定位服务类
 */
public class RequestCurrentLocation extends Service implements
        AMapLocationListener, Runnable {

    /**
     * 高德地图定位管理对象
     */
    private AMapLocationClient mAMapLocManager = null;
    /**
     * 百度地图定位是否完成标记
     */
    private boolean bdIsOver = false;
    /**
     * 高德地图定位是否完成标记
     */
    private boolean gdIsOver = false;
    /**
     * 当前定位对象，用于保存结果
     */
    private CurrentLocation currentLocation;
    /**
     * 百度定位管理对象
     */
    private LocationClient mLocationClient;
    /**
     * 超时机制辅助Handler
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Each start clears the shared result, releases the clients of an earlier start that is still
     * running and asks Baidu and AMap for one fix each. The merged result reaches OPCApplication
     * only in onDestroy, so readers see null until the service is destroyed. Exceptions here are
     * swallowed.
     */
    @Override
    // 服务启动
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // 将静态的当前定位对象清空
            OPCApplication.getInstance().currentLocation = null;
            // On a repeated start, the earlier Baidu client is stopped and detached from
            // mListener, so it no longer reports into the listener that the new request uses.
            if (mLocationClient != null) {
                mLocationClient.stop();
                mLocationClient.unRegisterLocationListener(mListener);
            }
            // Releases the earlier AMap client before initLocation replaces the reference with a
            // new one.
            if (mAMapLocManager != null) {
                mAMapLocManager.onDestroy();
            }
            // Both flags must be cleared before the new requests start; a true flag left over from
            // the last round would let the first callback of this round call stopSelf on its own.
            bdIsOver = false;
            gdIsOver = false;
            // 初始化定位
            currentLocation = new CurrentLocation();

            // 启动定位
            initLocation();
        } catch (Exception e) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "", "", this);
        DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "单次定位开始", "", this);
        // 百度地图
        mLocationClient = new LocationClient(getApplicationContext());
        new LocationClientOption();
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
        // 返回的定位结果是百度ll经纬度
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
        option.setNeedDeviceDirect(false);// 可选，设置是否需要设备方向结果
        option.setLocationNotify(false);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(true);// 可选，默认true，定位SDK内部是一个service，并放到了独立进程。
        // 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
        option.setIsNeedAltitude(false);// 可选，默认false，设置定位时是否需要海拔信息，默认不需要，除基础定位版本都可用

        // Options and listener are attached before start(). The scan span makes Baidu repeat every
        // second, but mListener stops the client after its first callback, so only one Baidu fix
        // is used.
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(mListener); // 注册监听函数
        mLocationClient.start();
        DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "百度开始请求定位", "", this);
        // 高德
        mAMapLocManager = new AMapLocationClient(OPCApplication.getInstance());
        AMapLocationClientOption option1 = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option1.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option1.setOnceLocation(true);// 是否为单次定位
        option1.setNeedAddress(true);// 是否返回地址，默认返回
        option1.setMockEnable(false);// 是否允许模拟位置,默认为false，不允许模拟位置
        mAMapLocManager.setLocationOption(option1);
        // The service is the AMap listener itself, so AMap results arrive in onLocationChanged.
        mAMapLocManager.setLocationListener(this);
        mAMapLocManager.startLocation();
        DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "高德开始请求定位", "", this);
        // Posts this service's run() for 20 s later; run() has an empty body, so the service still
        // ends only when both callbacks have arrived.
        handler.postDelayed(this, 20000);
    }

    @Override
    public void onDestroy() {
        try {
            // The result is published whatever the callbacks achieved, and a side that never
            // answered leaves its fields as new CurrentLocation() set them.
            currentLocation.isOver = true;
            currentLocation.lbsTime = Calendar.getInstance().getTime();
            OPCApplication.getInstance().currentLocation = currentLocation;
            if (mAMapLocManager != null) {
                // stopLocation is called only while AMap is still started, because
                // onLocationChanged may already have stopped it.
                if (mAMapLocManager.isStarted())
                    mAMapLocManager.stopLocation();
                mAMapLocManager.onDestroy();
            }
            if (mLocationClient != null) {
                if (mLocationClient.isStarted())
                    mLocationClient.stop();
                mLocationClient.unRegisterLocationListener(mListener);
                mLocationClient = null;
            }
            DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "定位服务销毁了", "", this);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Handles each Baidu result and writes only the Bd fields, the success flag and the shared
     * location type.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onConnectHotSpotMessage(String hotSpotMessage, int connectType) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "百度回调开始", "", RequestCurrentLocation.this);
            if (location == null) {
                DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "百度回调location为空", "",
                        RequestCurrentLocation.this);
                currentLocation.setBdIsSuccess(false);
            } else {
                // A latitude or longitude below 15, for example a fix of 0.0, 0.0, counts as
                // failed. The coordinates and address are still copied below, so a failed Baidu
                // result keeps its raw values.
                if (location.getLatitude() < 15 || location.getLongitude() < 15) {
                    DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "百度回调location数据异常", "",
                            RequestCurrentLocation.this);
                    currentLocation.setBdIsSuccess(false);
                } else {
                    // City and district go to the loginvalue preferences only for a fix that
                    // passed the range check. MODE_MULTI_PROCESS makes other processes reload the
                    // file.
                    SharedPreferences sharedPreferences = getSharedPreferences("loginvalue", Context.MODE_MULTI_PROCESS);
                    sharedPreferences.edit().putString("CurrentCity", location.getCity()).commit();
                    sharedPreferences.edit().putString("CurrentCounty", location.getDistrict()).commit();
                    currentLocation.setBdIsSuccess(true);
                }
                currentLocation.setBdLat(location.getLatitude());
                currentLocation.setBdLon(location.getLongitude());
                // A non-empty location description is appended after a space, so address A with
                // description B is stored as "A B".
                if (null != location.getLocationDescribe() && location.getLocationDescribe().length() != 0)
                    currentLocation.setBdAddress(location.getAddrStr() + " " + location.getLocationDescribe());
                else
                    currentLocation.setBdAddress(location.getAddrStr());
                currentLocation.setBdProvince(location.getProvince());
                currentLocation.setBdCity(location.getCity());
                currentLocation.setBdCountry(location.getDistrict());
                currentLocation.setBdRadius(location.getRadius());

                // Only the GPS, network and offline types set the location type. Any other type
                // marks Baidu failed even when the coordinates passed the range check.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "百度回调location返回的是GPS模式", "",
                            RequestCurrentLocation.this);
                    currentLocation.setLocationType("GPS");
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "百度回调location返回的是NetWork模式", "",
                            RequestCurrentLocation.this);
                    currentLocation.setLocationType("网络基站");
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "百度回调location返回的是离线模式", "",
                            RequestCurrentLocation.this);
                    currentLocation.setLocationType("离线基站");
                } else {
                    DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "百度回调location返回的数据有问题", "",
                            RequestCurrentLocation.this);
                    currentLocation.setBdIsSuccess(false);
                }
                DisplayUtil.saveSdcard("/sdcard/manage/单次定位/",
                        "百度回调结果为" + currentLocation.getBdAddress() + "," + currentLocation.getBdLat() + ","
                                + currentLocation.getBdLon(),
                        "", RequestCurrentLocation.this);
            }
            // The flag is set on every path, including a null location, so any Baidu answer counts
            // as done.
            bdIsOver = true;
            if (mLocationClient != null) {
                if (mLocationClient.isStarted())
                    mLocationClient.stop();
            }
            // Whichever callback arrives second ends the service, and that leads to onDestroy
            // publishing the result.
            if (bdIsOver && gdIsOver) {
                stopSelf();
            }
        }
    };

    // 超时回调，不做处理
    @Override
    public void run() {
    }

    /**
     * The AMap counterpart of mListener; it writes only the Gd fields and the AMap success flag.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        try {
            DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "高德开始回调", "", this);
            if (location != null) {
                // Accuracy is stored before the range check, so it is kept even for a failed fix.
                currentLocation.setGdRadius(location.getAccuracy());
                if (location.getLatitude() < 15 || location.getLongitude() < 15) {
                    currentLocation.setGdIsSuccess(false);
                } else {
                    currentLocation.setGdIsSuccess(true);
                }

                currentLocation.setGdLat(location.getLatitude());
                currentLocation.setGdLon(location.getLongitude());
                // The address comes from the desc entry of the extras bundle. With no bundle, the
                // fix is marked failed even when its coordinates were in range.
                Bundle bd = location.getExtras();
                if (bd != null) {
                    String s = bd.getString("desc");
                    currentLocation.setGdAddress(s);
                } else {
                    currentLocation.setGdIsSuccess(false);
                }
                DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "高德回调结果为" + location.getProvider()
                        + currentLocation.getGdAddress() + currentLocation.getGdLat() + " " + currentLocation.getGdLon(),
                        "", this);

            } else {
                DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "高德回调返回数据异常", "", this);
                currentLocation.setGdIsSuccess(false);
            }
            gdIsOver = true;
            if (mAMapLocManager.isStarted()) {
                mAMapLocManager.stopLocation();
            }
            if (gdIsOver && bdIsOver) {
                stopSelf();
            }
        } catch (Exception e) {
            // On any exception the AMap side still counts as done, so the Baidu callback or this
            // block can still end the service.
            DisplayUtil.saveSdcard("/sdcard/manage/单次定位/", "高德回调异常", "", this);
            gdIsOver = true;
            if (gdIsOver && bdIsOver) {
                currentLocation.isOver = true;
                stopSelf();
            }
        }
    }
}

/*
 * Runs one Tencent location request per start and publishes the result through a new
 * CurrentLocation placed on the application object. onStartCommand gets the location manager and
 * calls startLocation, which asks for updates every 5 seconds. The first callback to
 * onLocationChanged, success or failure, fills that object, marks it over and stops the service.
 * onDestroy then removes the updates and saves the text gathered in sbLog to the SD card. sbLog,
 * txCurrentLocation and mLocationManager are set only on the start path, so the callback and
 * onDestroy rely on onStartCommand having run first.
 */
package com.dortalio.manage.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;
import com.dortalio.bean.lbs.CurrentLocation;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;

import java.util.List;

public class TencentCurrentLocation extends Service implements
		TencentLocationListener, Runnable {
	/**
	 * Set in onStartCommand on every start and used again in stopLocation to remove this listener.
	 */
	private TencentLocationManager mLocationManager;
	/**
	 * Log text for one run, created anew in startLocation and saved in onDestroy, so the saved
	 * text covers only the latest start.
	 */
	StringBuffer sbLog ;
	OPCApplication opcApplication;
	CurrentLocation txCurrentLocation;
	private Handler handler = new Handler();
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 获取腾讯定位SDK实例
		mLocationManager = TencentLocationManager.getInstance(this);
		startLocation();
		return super.onStartCommand(intent, flags, startId);
	}

	private void startLocation() {
		 sbLog = new StringBuffer();
		sbLog.append("当前时间:" + AllDate.get24DateTime()).append("\r\n");
		sbLog.append("开始使用腾讯定位：缺省坐标为GCJ_02，定位级别为REQUEST_LEVEL_POI(4);").append("\r\n");
	
		opcApplication = (OPCApplication) getApplicationContext();
		txCurrentLocation = new CurrentLocation();
		// A fresh object replaces the shared one on each start, so code that kept the old
		// reference will not see this run's result.
		opcApplication.currentLocation =txCurrentLocation;
		// 填充请求参数
		TencentLocationRequest request = TencentLocationRequest.create();
		// 每隔多少毫秒获取一次位置信息
		request.setInterval(5 * 1000);
		// 定位级别：POI
		request.setRequestLevel(4);
		// 开启定时位置请求
		mLocationManager.requestLocationUpdates(request,
				this);
		// 20秒后回调 run()
		handler.postDelayed(this, (20 * 1000));
		sbLog.append("每5秒定位一次，超过20秒还没有定位到就停止定位;").append("\r\n");
	}

	// 腾讯地图，地理位置信息定位，失败和成功都会调用此方法。
	@SuppressLint("InlinedApi")
	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		// 判断是否定位成功
		if (error == TencentLocation.ERROR_OK) {
			sbLog.append("-----------------------------------").append("\r\n");
			sbLog.append("定位成功，返回信息：").append("\r\n");
			SharedPreferences shared = getSharedPreferences("loginvalue", 4);
			/**
			 * 获取定位的当前城市，当前区县保存到本地缓存中
			 */
			shared.edit().putString("CurrentCity", location.getCity()).commit();
			// Each value is committed in its own edit, so these are two separate commits.
			shared.edit().putString("CurrentCounty", location.getDistrict()).commit();
			
			//设置腾讯定位标识
			txCurrentLocation.setTxIsSuccess(true);
			
			txCurrentLocation.setLbsType("Tencent");
			/**
			 * 获取到经纬度，纠偏过的经纬度
			 */
			double latitude = location.getLatitude();
			double lontitude = location.getLongitude();
			//设置经纬度。
			txCurrentLocation.setTxLat(latitude);
			txCurrentLocation.setTxLon(lontitude);
			
			sbLog.append("腾讯纬度:"+latitude).append("\r\n");
			sbLog.append("腾讯经度:"+lontitude).append("\r\n");
			
			/**
			 * 获取到详细地址
			 */
			String sprovince = location.getProvince();
			String scity = location.getCity();
			String sdistrict = location.getDistrict();
			StringBuilder sb = new StringBuilder();

			// 省市相同时只显示一次
			if(sprovince != null &&(scity == null || sprovince == null || !(scity.equals(sprovince)))){
			 sb.append(sprovince);
	            sb.append(" ");
	            sb.append(scity);
	        }else{
	            sb.append(scity);
	            sprovince = scity;
	        }
			sb.append(" ");
			sb.append(sdistrict);
			sb.append(" ");
			sb.append(location.getStreetNo());//街道号码
			
			//获取附近POI 
			List<TencentPoi> poiList =  location.getPoiList();
			// Only the first POI in the list is named, after the word 靠近.
			if(poiList.size() > 0){
				sb.append(" ");
				sb.append("靠近");
				sb.append(poiList.get(0).getName());
			}
			
			//设置地址
			txCurrentLocation.setTxAddress(sb.toString());
			txCurrentLocation.setTxProvince(sprovince);
			txCurrentLocation.setTxCity(scity);
			// The district goes into the country field, and the accuracy fills both the accuracy
			// and radius fields.
			txCurrentLocation.setTxCountry(location.getDistrict());
			txCurrentLocation.setTxAccuracy(location.getAccuracy());
			txCurrentLocation.setTxRadius(location.getAccuracy());
			
			sbLog.append("省："+sprovince).append("\r\n");
			sbLog.append("市："+scity).append("\r\n");
			sbLog.append("区："+sdistrict).append("\r\n");
			sbLog.append("地址:"+sb.toString()).append("\r\n");
			
			/**
			 * 获取定位方式
			 */
			if("gps".equals(location.getProvider())){
			    txCurrentLocation.setLocationType("GPS");
			}else if("network".equals(location.getProvider())){
			    txCurrentLocation.setLocationType("网络基站");
			}
			
			 sbLog.append("定位方式:" + location.getProvider()).append("\r\n");
			
		} else if (TencentLocation.ERROR_NETWORK == error) {
			txCurrentLocation.setTxIsSuccess(false);
			sbLog.append("定位失败，原因：网络问题引起的定位失败;").append("\r\n");
		} else if (TencentLocation.ERROR_BAD_JSON == error) {
			txCurrentLocation.setTxIsSuccess(false);
			sbLog.append("定位失败，原因：GPS, Wi-Fi 或基站错误引起的定位失败;").append("\r\n");
		} else if (TencentLocation.ERROR_WGS84 == error) {
			txCurrentLocation.setTxIsSuccess(false);
			sbLog.append("定位失败，原因：无法将WGS84坐标转换成GCJ-02坐标时的定位失败;").append("\r\n");
		} else if (TencentLocation.ERROR_UNKNOWN == error) {
			txCurrentLocation.setTxIsSuccess(false);
			sbLog.append("定位失败，原因：未知原因引起的定位失败;").append("\r\n");
		} else {
			txCurrentLocation.setTxIsSuccess(false);
			sbLog.append("定位失败，原因：未知原因引起的定位失败;").append("\r\n");
		}
		// Set after success and failure alike, so readers of the shared object can tell the
		// attempt has ended.
		txCurrentLocation.isOver = true;
		sbLog.append("-----------------------------------").append("\r\n");
		// Stopping after the first callback makes this a one-shot fix, even though updates were
		// requested every 5 seconds.
		this.stopSelf();
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Updates are removed before the log is saved; this needs the mLocationManager set in
		// onStartCommand.
		stopLocation();
		sbLog.append("定位结束；").append("\r\n");
		DisplayUtil.saveSdcard("/sdcard/manage/tencent loc sdk/",sbLog.toString(),"",this);
	}

	private void stopLocation() {
		// 关闭位置请求
		mLocationManager.removeUpdates(this);
		
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		
	}

	@Override
	public void run() {
		
	}
}

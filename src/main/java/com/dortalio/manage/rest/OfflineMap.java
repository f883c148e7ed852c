/*
 * Lists Baidu offline map cities and lets the user download, pause, resume, delete or open each
 * one. initView builds one "所有城市" group from MKOfflineMap.getOfflineCityList and attaches any
 * existing download state from getAllUpdateInfo. Tapping download on a not-yet-downloaded record
 * with cityType 1 at the top level swaps the list for that record's child cities, and isFirst
 * tracks which level is shown. Progress arrives in onGetOfflineMapState, which copies each update
 * into the matching rows of both levels and refreshes the list. Back, from the toolbar or the key,
 * first returns from the child level before finishing the activity.
 */
package com.dortalio.manage.rest;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.rest.adapter.MapListViewAdapter;
import com.dortalio.manage.rest.bean.OffLineBaiDu;
import com.dortalio.manage.rest.bean.OffLineInfo;
import com.dortalio.myview.XExtendableListView;

import java.util.ArrayList;
import java.util.List;

public class OfflineMap extends BaseActivity implements MKOfflineMapListener {
	

	/**用于显示地图*/
	private MapView mMapView = null;
	/**
	 * MKOfflineMap类，获取离线地图相关信息
	 */
	private MKOfflineMap mOffline = null;

	MapListViewAdapter adapter;
	List<OffLineBaiDu> obdList;
	/**
	 * obd2 is the single top-level group of all cities, and obdson is the child group built on
	 * drill-down; onGetOfflineMapState updates rows in both.
	 */
	OffLineBaiDu obd2, obdson;

	XExtendableListView listView;
	ArrayList<MKOLUpdateElement> elements;//已下载过的城市

	/**
	 * The list the adapter shows: obdList at the top level, or a new one-group list wrapping
	 * obdson at the child level.
	 */
	List<OffLineBaiDu> obdcurrentList;

	/**
	 * True while the top-level list is shown. It is set false on drill-down, which also stops a
	 * further drill-down from the child level.
	 */
	boolean isFirst = true;

	OPCApplication app;
	/**
	 * Set on every download-button tap and used by onPause to pause that city.
	 */
	int currentCityId;//当前下载城市ID

	OffLineInfo info = null;//存放当前操作的city信息
	
	@Override
	public void findView() {
		// The SDK is initialized before the MapView and MKOfflineMap below are created.
		SDKInitializer.initialize(this.getApplicationContext());
		app = (OPCApplication) this.getApplicationContext();

		setContentView(R.layout.activity_offline);
		listView = (XExtendableListView) findViewById(R.id.offline_map_listView);
		
		mMapView = new MapView(this);
		
		super.findView();

		mOffline = new MKOfflineMap();
		// init(this) registers this activity as the MKOfflineMapListener, so download callbacks
		// reach onGetOfflineMapState; initView needs mOffline ready.
		mOffline.init(this);
		initView();

		toolbar.setTitle("下载离线地图");

	}

	@Override
	public void setListenner() {
		super.setListenner();
	}
	
	@Override
	public void back(View v) {
		if (isFirst) {
			finish();
		} else {
			obdcurrentList = obdList;
			updateListView();
			isFirst = true;
		}
	}

	@Override
	public void initData() {
		super.initData();

	}


	private void initView(){
		// elements can be null when nothing has been downloaded, which is why the loops below
		// check it.
		elements = mOffline.getAllUpdateInfo();
		// 获取所有全国城市的列表
		obdList = new ArrayList<OffLineBaiDu>();

		obd2 = new OffLineBaiDu();
		obdList.add(obd2);
		ArrayList<MKOLSearchRecord> all = mOffline.getOfflineCityList();

		List<OffLineInfo> oli1 = new ArrayList<OffLineInfo>();

		for (MKOLSearchRecord mks : all) {
			OffLineInfo oli = new OffLineInfo();
			oli.setRecord(mks);
			oli1.add(oli);

			if (elements != null) {
				// Each city scans every download element, and if several share its cityID the last
				// one wins.
				for (MKOLUpdateElement mkol : elements) {
					if (mkol.cityID == mks.cityID) {
						oli.setElement(mkol);
					}
				}
			}
		}
		obdcurrentList = obdList;
		obd2.setCatg("所有城市");
		obd2.setList(oli1);

		updateListView();
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);

	}

	/**
	 * Every group is expanded on each refresh, so children stay visible even after the adapter is
	 * given a new group list.
	 */
	private void expandGroups() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.map_delete:
			// The button's tag is expected to be the OffLineInfo of its row.
			info = (OffLineInfo) v.getTag();
			
			// Clearing both the status and the element returns the row to the not-downloaded state
			// before the list redraws.
			info.setStatus(null);//清空状态显示
			mOffline.remove(info.getRecord().cityID);
			info.setElement(null);
			
			updateListView();
			
			break;
		case R.id.map_down:
			info = (OffLineInfo) v.getTag();
			MKOLUpdateElement ele = info.getElement();
			currentCityId = info.getRecord().cityID;
			int type = info.getRecord().cityType;
			
			// With no download element the tap either drills down, for a cityType 1 record at the
			// top level, or starts a download; otherwise it acts on the element's status.
			if (ele == null) {
				if (type == 1 && isFirst) {
					List<MKOLSearchRecord>	childCities = info.getRecord().childCities;
					obdson = new OffLineBaiDu();
					obdson.setCatg(info.getRecord().cityName);
					isFirst = false;
					List<OffLineInfo> oli1 = new ArrayList<OffLineInfo>();
					
					// The parent record is put at the head of its own childCities, so it shows as
					// the first child row. The contains check stops repeated drill-downs from
					// inserting it twice, but the SDK record's list is changed in place.
					if (!childCities.contains(info.getRecord())) {
						childCities.add(0, info.getRecord());
					}
					
					// Download info is fetched again because downloads may have started since
					// initView.
					elements = mOffline.getAllUpdateInfo();
					for (MKOLSearchRecord mks : childCities) {
						OffLineInfo oli = new OffLineInfo();
						oli.setRecord(mks);
						oli1.add(oli);

						if (elements != null) {
							for (MKOLUpdateElement mkol : elements) {
								if (mkol.cityID == mks.cityID) {
									oli.setElement(mkol);
								}
							}
						}
					}
					obdson.setList(oli1);
					obdcurrentList = new ArrayList<OffLineBaiDu>();
					obdcurrentList.add(obdson);
					updateListView();

				}else{
					// A placeholder element with DOWNLOADING status makes the row show as
					// downloading before the first progress callback, so a second tap takes the
					// pause branch.
					info.setStatus("等待...");
					//模拟该城市已经开始下载
					MKOLUpdateElement mkol = new MKOLUpdateElement();
					mkol.status = MKOLUpdateElement.DOWNLOADING;
					info.setElement(mkol);
					
					mOffline.start(info.getRecord().cityID);
					((Button) v).setText("暂停");
					updateListView();
				}
			} else {
				// A city counts as finished by either status FINISHED or ratio 100, and its map
				// opens in BaseMapDemo with x as longitude and y as latitude.
				if (ele.status == MKOLUpdateElement.FINISHED || 100 == ele.ratio){
					intent = new Intent();
					intent.putExtra("x", info.getElement().geoPt.longitude);
					intent.putExtra("y", info.getElement().geoPt.latitude);
					intent.setClass(this, BaseMapDemo.class);
					startActivity(intent);
				}
				else if(ele.status == MKOLUpdateElement.WAITING)
					mOffline.start(info.getRecord().cityID);
				else if(ele.status == MKOLUpdateElement.DOWNLOADING)
				{
					//如果状态为下载中，点击后暂停此城市下载
					mOffline.pause(info.getRecord().cityID);
					// The status is changed locally at once, and the next download callback
					// replaces the element anyway.
					ele.status =MKOLUpdateElement.SUSPENDED;
				}
				else if(ele.status == MKOLUpdateElement.SUSPENDED){
					//如果状态为暂停下载，点击后恢复此城市下载
					mOffline.start(info.getRecord().cityID);
					ele.status =MKOLUpdateElement.DOWNLOADING;
				}
				else
					mOffline.start(currentCityId);
			}

			updateListView();
			break;
		default:
			break;
		}
	}

	/**
	 * The adapter is built once; later calls hand it the current list, re-expand the groups and
	 * notify it of the change.
	 */
	private void updateListView() {
		if (adapter == null) {
			adapter = new MapListViewAdapter(OfflineMap.this, obdcurrentList);
			listView.setAdapter(adapter);
			expandGroups();
		} else {
			adapter.setObdList(obdcurrentList);
			expandGroups();
			adapter.notifyDataSetChanged();
		}
	}

	public void start(int cityID) {
		mOffline.start(cityID);
	}

	public void stop() {
		mOffline.pause(111);
	}

	public void remove(int cityID) {
		mOffline.remove(cityID);
	}

	@Override
	protected void onPause() {
		// The pause only happens after a download button has been tapped (currentCityId set and
		// info not null); the row's element is then marked SUSPENDED.
		if(currentCityId>0&&info!=null){
			mOffline.pause(currentCityId);
			MKOLUpdateElement ele = info.getElement();
			if (ele != null) {
				ele.status = MKOLUpdateElement.SUSPENDED;
			}
			
			mMapView.onPause();
			updateListView();
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@SuppressLint("DefaultLocale")
	public String formatDataSize(int size) {
		String ret = "";
		// Sizes below 1 MB use integer division, for example 512000 gives "500K" and 1000 gives
		// "0K"; larger sizes get one decimal, for example 1572864 gives "1.5M".
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}
	
	@Override
	protected void onDestroy() {
		/**
		 * 退出时，销毁离线地图模块
		 */
		try{
			// Any exception from destroy is swallowed, so MapView cleanup and super.onDestroy
			// still run.
			if(mOffline!=null){
				mOffline.destroy();
			}
		}catch(Exception e){
		}
		if(mMapView!=null){
			mMapView.onDestroy();
		}
		
		super.onDestroy();
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			// For download updates, state is passed to getUpdateInfo as the city ID, and a null
			// result skips the refresh.
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (update != null) {
				for (OffLineInfo oli : obd2.getList()) {
					if (update.cityID == oli.getRecord().cityID) {
						oli.setElement(update);
					}
				}

				// obdson stays null until the first drill-down, so it needs this check.
				if (obdson != null && obdson.getList() != null) {
					for (OffLineInfo oli : obdson.getList()) {
						if (update.cityID == oli.getRecord().cityID) {
							oli.setElement(update);
						}
					}
				}

				updateListView();
			}
		}
			break;
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			// 有新离线地图安装
			Log.d("OfflineDemo", String.format("ic_action_add offlinemap num:%d", state));
			break;
		case MKOfflineMap.TYPE_VER_UPDATE:
			// 版本更新提示
			mOffline.getUpdateInfo(state);

			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At the child level the back key restores the full list and returns false without calling
		// super, so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isFirst)
			{
				return super.onKeyDown(keyCode, event);
			}
			else
			{
				obdcurrentList = obdList;
				updateListView();
				isFirst = true;
				return false;
			}
		} 
		return super.onKeyDown(keyCode, event);
	}
}

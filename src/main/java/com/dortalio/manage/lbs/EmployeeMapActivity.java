/*
 * Shows the employee tracks handed over in the launching intent as markers on a map, each with a
 * name label, and lets the user search an address or call an employee. findView builds the map,
 * the reusable info window and the geocoder. initData starts a background task that reads the
 * track list and picks the most common city, then initOverlay runs on the UI thread. initOverlay
 * drops tracks without coordinates, draws the markers, fits the camera and installs the
 * marker-click handler. That handler, the address search and the geocode callback all read the
 * shared list and thisCity fields.
 */
package com.dortalio.manage.lbs;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dortalio.bean.lbs.Track;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivityForMap;
import com.dortalio.uss.widget.XProgressDialog;
import com.dortalio.util.Parsent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EmployeeMapActivity extends BaseActivityForMap implements View.OnKeyListener, OnGetGeoCoderResultListener {

	public TextView title;

	public View mPopView = null;

	TextView textviewName;
	TextView telTextView;
	ImageView telImageView;

	GeoCoder mSearch = null;

	ImageView position;
	Button topButton;
	EditText address;
	ProgressBar bar;

	Intent thisIntent;

	/**
	 * Shared by the background task, initOverlay and the marker-click handler; after filtering, a
	 * marker's title is its index in this list.
	 */
	ArrayList<Track> list = new ArrayList<Track>();
	/**
	 * Fallback city for address geocoding, kept when no track carries a city.
	 */
	String thisCity = "北京市";

	XProgressDialog dialog;

	@Override
	public void findView() {
		// The map SDK has to be initialised before the layout holding the MapView is inflated, so
		// this call must come before setContentView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.lbs_employee_map);

		title = (TextView) findViewById(R.id.top_one_button_title);
		topButton = (Button) findViewById(R.id.top_one_button_ok);

		mMapView = (MapView) findViewById(R.id.position_employee_bmapView);
		mBaiduMap = mMapView.getMap();

		MapStatusUpdate mapstatusupdate2 = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap.setMapStatus(mapstatusupdate2);

		position = (ImageView) findViewById(R.id.position_posAddr);

		address = (EditText) findViewById(R.id.position_address);

		bar = (ProgressBar) findViewById(R.id.position_progressbar);

		// Inflated once and reused for every marker's info window; the three views below are
		// refilled on each click.
		mPopView = getLayoutInflater().inflate(R.layout.position_distributing_popview_employee, null);

		textviewName = (TextView) mPopView.findViewById(R.id.position_employee_linkname);
		telTextView = (TextView) mPopView.findViewById(R.id.position_employee_telnumber);
		telImageView = (ImageView) mPopView.findViewById(R.id.position_employee_tel);

		super.findView();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void initData() {

		super.initData();
		thisIntent = getIntent();
		getPointList();
	}

	public void getPointList() {
		new AsyncTask<Void, Void, List<Track>>() {

			@Override
			protected List<Track> doInBackground(Void... params) {
				// Reads the extra off the UI thread and replaces the list field, so initOverlay
				// sees the intent's list rather than the initial empty one.
				list = (ArrayList<Track>) thisIntent.getSerializableExtra("list");
				getCurrentCity();
				return list;
			}

			@Override
			protected void onPostExecute(List<Track> result) {
				super.onPostExecute(result);
				// The dialog exists here because onPreExecute creates it lazily before
				// doInBackground starts.
				dialog.dismiss();
				initOverlay();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new XProgressDialog(EmployeeMapActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
			}
		}.execute();
	}

	public void initOverlay() {
		if (list == null) {
			return;
		}
		// Removes tracks with unusable coordinates in place, so the indices assigned as marker
		// titles below still match positions in list when a marker is tapped.
		for (Iterator<Track> iterator = list.iterator(); iterator.hasNext();) {
			Track track = iterator.next();
			if (track.getlAT() == null || track.getlAT().contains("null") || track.getlON() == null || track.getlON().equals("")) {
				iterator.remove();
			}
		}

		if (mMapView == null) {
			return;
		}
		// Removes earlier markers and labels, since this method also runs again when the address
		// search box is empty.
		mBaiduMap.clear();

		BitmapDescriptor marker1 = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding2);
		BitmapDescriptor marker2 = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding2_green);
		BitmapDescriptor marker3 = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding2_gray);

		int i = 0;

		// 最东
		double maxLong = 0;
		// 最西
		double minLng = 900000000;
		// 最北
		double maxLati = 0;
		// 最南
		double minLati = 900000000;

		BitmapDescriptor thisMarker = null;
		for (Track track : list) {
			double lat = Parsent.toDouble(track.getlAT());
			double lon = Parsent.toDouble(track.getlON());
			// 定义Maker坐标点
			LatLng point = new LatLng(lat, lon);

			// Status "0" gets the first icon, "1" the green one, and anything else, including
			// null, the gray one.
			if (track.getStatusCode() != null && track.getStatusCode().equals("0")) {
				thisMarker = marker1;
			} else if (track.getStatusCode() != null && track.getStatusCode().equals("1")) {
				thisMarker = marker2;
			} else {
				thisMarker = marker3;
			}

			// 构建MarkerOption，用于在地图上添加Marker
			MarkerOptions options = new MarkerOptions().title(String.valueOf(i++)).position(point).icon(thisMarker);
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(options);

			// 构建TextOptions对象
			TextOptions textOption = new TextOptions().bgColor(0xFF000000).fontColor(0xFFFFFFFF).fontSize(20).position(point).text(track.getEmployeeName());
			// 在地图上添加该文字对象并显示
			mBaiduMap.addOverlay(textOption);

			// Grows a bounding box over all points; for example, longitudes 116.3 and 116.5 leave
			// minLng at 116.3 and maxLong at 116.5.
			if (minLng > lon) {
				minLng = lon;
			}
			if (minLati > lat) {
				minLati = lat;
			}
			if (maxLong < lon) {
				maxLong = lon;
			}
			if (maxLati < lat) {
				maxLati = lat;
			}

		}

		float zoom = mBaiduMap.getMapStatus().zoom;

		int[] ZOOM = new int[] { 10000000, 10000000, 5000000, 2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20 };
		// 首先我们先计算该zoom的比例尺
		double distance_bijilichi_lon = DistanceUtil.getDistance(new LatLng(minLati, minLng), new LatLng(minLati, maxLong));
		double distance_mianxiang_lon = DistanceUtil.getDistance(mBaiduMap.getMapStatus().bound.southwest, new LatLng(mBaiduMap.getMapStatus().bound.southwest.latitude,
				mBaiduMap.getMapStatus().bound.northeast.longitude));
		// Divides the ground width of the current view by the table entry for the current integer
		// zoom level, giving the factor that the loop below compares against the points' east-west
		// spread.
		double pan_lon = distance_mianxiang_lon / (ZOOM[(int) zoom]);
		int len = ZOOM.length - 1;
		// Steps down from the last index until entry × factor reaches the spread; with factor 2
		// and a 5000 m spread, index 13 gives 4000 (still short) and index 12 gives 10000, so len
		// ends at 12.
		for (; ZOOM[len] * pan_lon < distance_bijilichi_lon; len--)
			;
		double distance_bijilichi_lat = DistanceUtil.getDistance(new LatLng(minLati, minLng), new LatLng(maxLati, minLng));
		double distance_mianxiang_lat = DistanceUtil.getDistance(mBaiduMap.getMapStatus().bound.southwest, new LatLng(mBaiduMap.getMapStatus().bound.northeast.latitude,
				mBaiduMap.getMapStatus().bound.southwest.longitude));
		// Repeats the same scan for the north-south spread, using the height of the current view.
		double pan_lat = distance_mianxiang_lat / (ZOOM[(int) zoom]);
		int len2 = ZOOM.length - 1;
		for (; ZOOM[len2] * pan_lat < distance_bijilichi_lat; len2--)
			;
		// The smaller of the two indices is taken, so that both spans are covered.
		float thisZoom = len < len2 ? len : len2;

		// Centres the map on the point box first; the following zoomTo then replaces whatever zoom
		// the bounds update chose with the computed one, so the two calls must stay in this order.
		MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(new LatLng(minLati, minLng)).include(new LatLng(maxLati, maxLong)).build());
		mBaiduMap.setMapStatus(mapstatusupdate);

		MapStatusUpdate mapstatusupdate2 = MapStatusUpdateFactory.zoomTo(thisZoom);
		mBaiduMap.setMapStatus(mapstatusupdate2);

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {

				// Turns the title back into the index set when the marker was added.
				int thisPosition = Integer.valueOf(marker.getTitle());
				final Track myEmploy = list.get(thisPosition);

				textviewName.setText(myEmploy.getEmployeeName());
				telTextView.setText(myEmploy.getMobilePhone());

				LatLng llInfo = new LatLng(Parsent.toDouble(myEmploy.getlAT()), Parsent.toDouble(myEmploy.getlON()));

				// The info window is anchored at the track's point and shifted by -47 on the y
				// axis.
				InfoWindow mInfoWindow = new InfoWindow(mPopView, llInfo, -47);
				// 显示InfoWindow
				mBaiduMap.showInfoWindow(mInfoWindow);

				// Replaced on every marker click, so the call button always dials the employee
				// whose window is currently shown.
				telImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (myEmploy.getMobilePhone() != null && !myEmploy.getMobilePhone().equals("")) {
							// ACTION_CALL dials straight away rather than opening the dialer; it
							// is skipped when the number is null or empty.
							Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + myEmploy.getMobilePhone()));
							startActivity(intent);
						}
					}
				});

				// Returning true consumes the click, so the map's default marker handling does not
				// run.
				return true;
			}
		});

	}

	/**
	 * Runs inside doInBackground and sets thisCity to the city that appears most often among the
	 * tracks; tracks without a city are skipped.
	 */
	private void getCurrentCity() {
		// 定义map
		Map<String, Integer> map = new HashMap<String, Integer>();

		for (Track bean : list) {
			if (bean.getCity() == null) {
				continue;
			}
			int mapCount = 0;
			// 判断map中是否已出现过该城市
			if (map.containsKey(bean.getCity())) {
				// 重复
				mapCount = map.get(bean.getCity()) + 1;
				map.put(bean.getCity(), mapCount);
			} else {
				map.put(bean.getCity(), 1);
			}
		}
		if (map.size() > 0) {
			List<Map.Entry<String, Integer>> entryList = new ArrayList<Map.Entry<String, Integer>>(map.entrySet());
			Collections.sort(entryList, new Comparator<Map.Entry<String, Integer>>() {
				@Override
				public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
					// Sorts by count in descending order, so if city A appears 3 times and B once,
					// A comes first; on a tie, the winner depends on HashMap iteration order.
					return o2.getValue() - o1.getValue();
				}
			});
			thisCity = entryList.get(0).getKey();
		}

	}
	@Override
	public void setListenner() {
		position.setOnClickListener(this);
		topButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.top_one_button_ok:
			finish();
			break;
		case R.id.position_posAddr:
			String area = address.getText().toString();
			// With an empty search box the overlay is redrawn and refitted to all markers instead
			// of geocoding.
			if (area == null || area.equals("") || thisCity == null) {
				initOverlay();
				break;
			}

			// The address is geocoded within thisCity; the answer arrives asynchronously in
			// onGetGeoCodeResult.
			GeoCodeOption geoCodeOption = new GeoCodeOption().city(thisCity).address(area);
			mSearch.geocode(geoCodeOption);
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 详情请通过ERRORNO参考搜索api
			Toast.makeText(EmployeeMapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		} else {// 获取定位信息成功
			// Recentres on the found location and keeps the current zoom level.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			return;
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Returning false leaves every key event to the default handling.
		return false;
	}

}

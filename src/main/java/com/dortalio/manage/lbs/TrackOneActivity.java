/*
 * Shows one track point on a Baidu map as a marker with a red label for the employee's name,
 * zoomed in on that point. initData gets the track either by id from the server, when a SignWorkId
 * extra is present, or from the extras TrackListActivity sends. Either way, the track is stored in
 * the track field before refreshMap draws it. Tapping the marker opens an info window, built from
 * that same field, showing the address and time.
 */
package com.dortalio.manage.lbs;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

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
import com.dortalio.bean.lbs.Track;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivityForMap;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.response.FindTrackListResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.util.Parsent;

public class TrackOneActivity extends BaseActivityForMap {
	public TextView title;
	ProgressDialog dialog;
	public View mPopView = null;
	TextView timeTextView,addrTextView;
	Track track;

	@Override
	public void findView() {
		// The Baidu SDK is initialized before setContentView inflates the layout that contains the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.lbs_track_one);
		title = (TextView) findViewById(R.id.unvisit_top_title);
		title.setText(getResources().getString(R.string.sign_position));
		// The pop-up view is inflated once without a parent, and every info window reuses it.
		mPopView = getLayoutInflater().inflate(R.layout.position_distributing_popview_track, null);
		timeTextView = (TextView) mPopView.findViewById(R.id.position_track_time);
		addrTextView = (TextView) mPopView.findViewById(R.id.position_track_address);
		mMapView = (MapView) findViewById(R.id.position_employee_bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// track is already set when the marker exists, because refreshMap, which adds the
				// marker, always runs after track is assigned.
				addrTextView.setText(track.getAddress());
				timeTextView.setText(track.getDocDate());
				LatLng ll = new LatLng(Parsent.toDouble(track.getlAT()),Parsent.toDouble(track.getlON()));
				InfoWindow mInfoWindow = new InfoWindow(mPopView, ll, -47);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return true;
			}
		});
		super.findView();
	}
	
	/**
	 * Parses the coordinate strings with Parsent and draws only when both are positive. Zero or
	 * negative values, such as a southern latitude, leave the map unchanged.
	 */
	public void refreshMap(Track data) {
		double lat = Parsent.toDouble(data.getlAT());
		double lon = Parsent.toDouble(data.getlON());
		if (lat > 0 && lon > 0) {
			LatLng ll = new LatLng(lat,lon);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
			MarkerOptions option = new MarkerOptions()
				.position(ll).icon(bitmap);
			// Clearing removes earlier overlays, so only this marker and label remain.
			mBaiduMap.clear();
			mBaiduMap.addOverlay(option);
			TextOptions text = new TextOptions()
					.bgColor(Color.RED)
					.fontColor(Color.WHITE)
					.fontSize(20).position(ll)
					.text(data.getEmployeeName());
				mBaiduMap.addOverlay(text);
			// Centers on the point at zoom level 18 with an animated move.
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(ll,18);
			mBaiduMap.animateMapStatus(msu);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public void initData() {
		super.initData();
		String workId = getIntent().getStringExtra("SignWorkId");
		// A null or empty SignWorkId selects the extras path below.
		if(workId!=null&&workId.length()>0){
			FindByIdRequest request = new FindByIdRequest();
			request.setId(workId);
			request.setServerName("employeeServer");
			request.setMethodName("FindTrack");
			
			RestService.with(this)
			.newCall(request)
			.execute(FindTrackListResponse.class,new RestService.OnSyncListener<FindTrackListResponse>(){
					@Override
					public void onSuccess(FindTrackListResponse response) {
						// The track is drawn only when exactly one record comes back. Otherwise,
						// and on failure, track stays null and nothing is drawn.
						if(response.getResult().size()==1){
							track = response.getResult().get(0);
							refreshMap(track);
						}
					}
					@Override
					public void onFail(FindTrackListResponse response) {}
			});
		}
		else{
			// Rebuilds a Track from the same extra keys that TrackListActivity puts.
			track = new Track();
			String lon = getIntent().getStringExtra("LON");
			String lat = getIntent().getStringExtra("LAT");
			String name = getIntent().getStringExtra("Name");
			String date = getIntent().getStringExtra("Date");
			String addr = getIntent().getStringExtra("Address");
			track.setDocDate(date);
			track.setEmployeeName(name);
			track.setlAT(lat);
			track.setlON(lon);
			track.setAddress(addr);
			refreshMap(track);
		}
	}
}

/*
 * Shows one employee's recorded location track for a chosen day, both as markers and a line on a
 * Baidu map and as a list, in a two-page pager with the map first and the list second. findView
 * builds the pages and the info-window view, initData reads the date, employee id and name from
 * the launching intent, then getTrack requests the track. On success, initOverlay filters the
 * points, feeds the shared trackList to the list adapter, draws the map overlays and binds marker
 * taps back to trackList by index. Picking a date in the dialog repeats the request, and the back
 * key and the list button switch between the two pages.
 */
package com.dortalio.manage.lbs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.dortalio.adapter.ViewPagerDistributeListAdapter;
import com.dortalio.bean.lbs.Track;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivityForMap;
import com.dortalio.manage.lbs.adapter.TrackOneListAdapter;
import com.dortalio.myview.MyViewPager;
import com.dortalio.request.FindTrackRequest;
import com.dortalio.response.FindTrackListResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.uss.widget.XProgressDialog;
import com.dortalio.util.Parsent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class TrackReplyActivity extends BaseActivityForMap {

    TextView date, employName;
    /**
     * month holds a 1-based month after findView, so onCreateDialog subtracts one before passing
     * it to the picker.
     */
    int year, month, day;
    EditText name;
    String employeeId;
    ListView listview;
    public TextView title;
    Button list;

    private MyViewPager mPager;

    TextView timeTextView;
    TextView addrTextView;
    /**
     * Position in trackList where the playback thread in setAnim starts; the thread copies it once
     * when it starts.
     */
    int index;
    private List<View> listViews;

    /**
     * A single inflated view reused for every marker's info window; its two text views are
     * overwritten on each tap.
     */
    public View mPopView = null;

    /**
     * The same list object is held by the adapter and indexed by marker titles, so initOverlay's
     * in-place removals change what both see.
     */
    ArrayList<Track> trackList;

    MyDatePickerDialog myDatePickerDialog;

    TrackOneListAdapter adapter;

    View view;
    ImageView ball;
    private ViewGroup anim_mask_layout;

    XProgressDialog dialog;

    /**
     * Set while a track request is in flight so that a second request is ignored until onSuccess
     * or onFail clears it.
     */
    boolean isGeting;

    boolean isPlaying = false;

    @Override
    public void findView() {
        // The Baidu SDK must be initialised before the layout containing the MapView is inflated
        // below.
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.lbs_track_reply);
        mPager = (MyViewPager) this.findViewById(R.id.position_vPager);

        listViews = new ArrayList<View>();
        date = (TextView) this.findViewById(R.id.position_track_date);
        employName = (TextView) this.findViewById(R.id.position_track_name);
        title = (TextView) this.findViewById(R.id.top_one_button_title);
        list = (Button) this.findViewById(R.id.position_track_listButton);
        LayoutInflater mInflater = getLayoutInflater();

        // Page order matters: index 0 is the map and index 1 the list, and back, onClick,
        // onKeyDown and the page listener all test for those indexes.
        View mapView = mInflater.inflate(R.layout.lbs_track_reply_map, null);
        mMapView = (MapView) mapView.findViewById(R.id.position_track_bmapView);
        mBaiduMap = mMapView.getMap();
        listViews.add(mapView);

        View listView = mInflater.inflate(R.layout.lbs_track_reply_list, null);
        listview = (ListView) listView.findViewById(R.id.position_track_listview);
        listViews.add(listView);

        mPager.setAdapter(new ViewPagerDistributeListAdapter(listViews, this));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, so the value is shifted to 1-based for display, e.g. a
        // Calendar month of 0 is shown as 1; parts are not zero-padded.
        month++;
        date.setText(year + "-" + month + "-" + day);

        mPopView = getLayoutInflater().inflate(R.layout.position_distributing_popview_track, null);
        timeTextView = (TextView) mPopView.findViewById(R.id.position_track_time);
        addrTextView = (TextView) mPopView.findViewById(R.id.position_track_address);

        date.setOnClickListener(this);
        list.setOnClickListener(this);

        // Called last so that the base class runs after every view field here has been assigned.
        super.findView();
    }

    @Override
    public void back(View v) {
        // On the map page this leaves the screen, and on the list page it returns to the map and
        // resets the button label.
        if (mPager.getCurrentItem() == 0)
            finish();
        else {
            mPager.setCurrentItem(0);
            list.setText(getResources().getString(R.string.list));
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the switch handles this screen's two buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.position_track_listButton:
                if (mPager.getCurrentItem() == 0) {
                    mPager.setCurrentItem(1);
                    list.setText(getResources().getString(R.string.map));
                } else {
                    mPager.setCurrentItem(0);
                    list.setText(getResources().getString(R.string.list));
                }
                break;
            case R.id.position_track_date:
                // The dialog id only routes to onCreateDialog; that method ignores the id.
                showDialog(1);
                break;
            default:
                break;
        }
    }

    private class MyDatePickerDialog extends DatePickerDialog {

        public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year,
                                  int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // The listener's parameters shadow the year, month and day fields, so picking a date only
        // rewrites the date text, which getTrack then sends.
        myDatePickerDialog =
                new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is 0-based, so one is added to match the 1-based text
                        // written in findView.
                        date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        getTrack();
                    }
                }, year, month - 1, day);
        return myDatePickerDialog;
    }

    private void getTrack() {
        // Drops the call while a request is pending, so fast repeated date picks do not start
        // overlapping requests.
        if (isGeting)
            return;
        isGeting = true;
        FindTrackRequest request = new FindTrackRequest();
        // The request date is whatever the date view shows: either y-M-d from the picker or the
        // first ten characters of the intent's DocDate.
        request.setDocDate(date.getText().toString());
        request.setEmployeeId(employeeId);
        request.setServerName("employeeserver");
        request.setMethodName("FindTrack");
        // Clearing before the request means the old track disappears even if the request then
        // fails.
        mBaiduMap.clear();
        RestService.with(this).newCall(request).showProgressDialog(true)
                .execute(FindTrackListResponse.class, new RestService.OnSyncListener<FindTrackListResponse>() {
                    @Override
                    public void onSuccess(FindTrackListResponse object) {
                        isGeting = false;
                        trackList = object.getResult();
                        initOverlay();
                    }

                    @Override
                    public void onFail(FindTrackListResponse object) {
                        isGeting = false;
                    }
                });
    }

    @Override
    public void initData() {
        super.initData();
        // A non-empty DocDate is cut to its first ten characters, the date part of a longer
        // timestamp; a shorter non-empty value would throw.
        String time = this.getIntent().getStringExtra("DocDate");
        if (time != null && !time.equals(""))
            date.setText(time.substring(0, 10));
        employeeId = this.getIntent().getStringExtra("Id");
        employName.setText(this.getIntent().getStringExtra("EmployName"));

        // Loads the track once the date and employee id are known.
        getTrack();
    }

    public void initOverlay() {
        // 删除多余轨迹
        if (trackList == null || trackList.size() == 0)
            return;
        // Removal goes through the iterator so the list can shrink during the loop; only latitude
        // is checked, longitude is taken as it is.
        for (Iterator<Track> iterator = trackList.iterator(); iterator.hasNext(); ) {
            Track t = iterator.next();
            if (t.getlAT() == null || t.getlAT().contains("null") || t.getlAT().equals(""))
                iterator.remove();
        }

        // The adapter is created once and later given the new list, so the ListView keeps its
        // adapter across date changes.
        if (adapter == null) {
            adapter = new TrackOneListAdapter(this, trackList);
            listview.setAdapter(adapter);
        } else {
            adapter.setList(trackList);
            adapter.notifyDataSetChanged();
        }

        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding2);

        int j = 0;
        int size = trackList.size();
        List<LatLng> points = new ArrayList<LatLng>();
        OverlayOptions option;
        // The list is already refreshed at this point, so a missing map only skips the drawing.
        if (mBaiduMap == null)
            return;
        // Clears again so that overlays from an earlier call do not stay under the new ones.
        mBaiduMap.clear();

        // 经度
        double slon, maxLon = 0, minLon = 900000000;
        // 纬度
        double slat, maxLat = 0, minLat = 900000000;

        // One pass builds the polyline points, widens the bounding box and places each marker,
        // with j counting points already handled.
        for(Track track : trackList) {

            slat = Parsent.toDouble(track.getlAT());
            slon = Parsent.toDouble(track.getlON());
            LatLng point = new LatLng(slat, slon);
            points.add(point);
            if (minLon > slon)
                minLon = slon;
            if (minLat > slat)
                minLat = slat;
            if (maxLon < slon)
                maxLon = slon;
            if (maxLat < slat)
                maxLat = slat;

            // 起点终点
            if (j == 0) {
                TextOptions textOption = new TextOptions().position(point).text("终点")
                        .bgColor(Color.RED).fontColor(Color.WHITE).fontSize(20);
                mBaiduMap.addOverlay(textOption);
            }
            j++;
            // When the list holds a single point, j becomes 1, equal to size, so both labels land
            // on that point.
            if (j == size) {
                TextOptions textOption = new TextOptions().position(point).text("起点")
                        .bgColor(Color.RED).fontColor(Color.WHITE).fontSize(16);
                mBaiduMap.addOverlay(textOption);
            }

            // 添加位置
            option =
                    new MarkerOptions().title(String.valueOf(j - 1)).position(point)
                            .icon(mCurrentMarker);
            mBaiduMap.addOverlay(option);
        }

        // A polyline needs at least two points, so a single fix is shown only as a marker.
        if (points.size() >= 2) {
            // 轨迹链接
            option = new PolylineOptions().width(10).color(Color.RED).points(points);
            mBaiduMap.addOverlay(option);
        }

        // 自适应所有地址
        MapStatusUpdate u =
                MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder()
                        .include(new LatLng(minLat, minLon)).include(new LatLng(maxLat, maxLon))
                        .build());
        mBaiduMap.setMapStatus(u);

        // Setting the listener on each call replaces the earlier one, so taps always index the
        // current trackList.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                int i = Integer.valueOf(marker.getTitle());
                Track t = trackList.get(i);
                addrTextView.setText(t.getAddress());
                timeTextView.setText(t.getDocDate());

                LatLng ll =
                        new LatLng(Parsent.toDouble(t.getlAT()), Parsent.toDouble(t.getlON()));
                // The negative y offset raises the popup above the marker icon, and returning true
                // consumes the tap.
                InfoWindow mInfoWindow = new InfoWindow(mPopView, ll, -47);
                mBaiduMap.showInfoWindow(mInfoWindow);
                return true;
            }
        });

    }

    /**
     * 得到两经纬度之间的短直线距离
     *
     * @param longitude1 经度1
     * @param latitude1 纬度1
     * @param longitude2 经度2
     * @param latitude2 纬度2
     * @return 单位米
     */
    public double GetShortDistance(double longitude1, double latitude1, double longitude2,
                                   double latitude2) {
        // The same radius and degree-to-radian factor are used in GetLongDistance, so the two
        // distances are consistent.
        double EARTH_RADIUS = 6370693.5;
        double PI180 = 0.01745329252;
        double PI = 3.14159265359;
        double TWO_PI = 6.28318530712;
        double radLatitude1 = latitude1 * PI180;
        double radLatitude2 = latitude2 * PI180;
        double g = longitude1 * PI180 - longitude2 * PI180;
        // Wraps the longitude gap into [-π, π]; a 350° gap of about 6.109 rad becomes about 0.1745
        // rad (10°), and its sign does not matter since it is squared.
        if (g > PI) {
            g = TWO_PI - g;
        } else if (g < -PI) {
            g = g + TWO_PI;
        }
        // Flat-plane approximation: the east–west gap is scaled by the cosine of the first
        // latitude, and the result is the hypotenuse of the east–west and north–south arcs in
        // metres.
        double x = Math.cos(radLatitude1) * EARTH_RADIUS * g;
        double y = EARTH_RADIUS * (radLatitude1 - radLatitude2);
        double distance = Math.sqrt(x * x + y * y);
        return distance;
    }

    /**
     * 得到两经纬度之间的球面距离
     *
     * @param longitude1 经度1
     * @param latitude1 纬度1
     * @param longitude2 经度2
     * @param latitude2 纬度2
     * @return 单位米
     */
    public double GetLongDistance(double longitude1, double latitude1, double longitude2,
                                  double latitude2) {
        double EARTH_RADIUS = 6370693.5;
        double PI180 = 0.01745329252;
        double radLatitude1 = latitude1 * PI180;
        double radLatitude2 = latitude2 * PI180;
        // Spherical law of cosines: the cosine of the central angle, which is turned into an arc
        // length below.
        double distance = Math.sin(radLatitude1) * Math.sin(radLatitude2)
                + Math.cos(radLatitude1) * Math.cos(radLatitude2)
                * Math.cos(longitude1 * PI180 - longitude2 * PI180);
        // Rounding can push the value just past ±1, for example when both points are identical,
        // and acos would then return NaN; clamped, identical points give 0 m.
        if (distance > 1.0) {
            distance = 1.0;
        } else if (distance < -1.0) {
            distance = -1.0;
        }
        return EARTH_RADIUS * Math.acos(distance);
    }

    public int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            // Reads the status bar dimension id from the platform's internal R class by reflection
            // and converts it to pixels; any failure leaves the result at 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Keeps the button label in step with swipes: on the list page it offers the map, and
            // on the map page it offers the list.
            if (position == 1)
                list.setText(TrackReplyActivity.this.getResources().getString(R.string.map));
            else
                list.setText(TrackReplyActivity.this.getResources().getString(R.string.list));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    void startAnim() {
        // The ball image is built here, and setAnim places it on the overlay layer and starts
        // playback.
        ball = new ImageView(opcApplication);
        ball.setImageResource(R.drawable.ball);
        setAnim();
    }

    private void setAnim() {
        int[] start_location = new int[2];
        // Stores the map's on-screen position in start_location.
        mMapView.getLocationOnScreen(start_location);

        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(ball);
        view = addViewToAnimLayout(anim_mask_layout, ball);

        // 锁定地图
        mMapView.setClickable(false);

        new Thread() {
            @Override
            public void run() {
                isPlaying = true;
                try {
                    // A local copy of the start index, so later changes to the field do not affect
                    // a playback already running.
                    int index = TrackReplyActivity.this.index;
                    BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                            .fromResource(R.drawable.ball);
                    for (int i = index; i < trackList.size(); i++) {
                        Track track = trackList.get(i);
                        double slat = Parsent.toDouble(track.getlAT());
                        double slon = Parsent.toDouble(track.getlON());
                        LatLng point = new LatLng(slat, slon);
                        OverlayOptions option =
                                new MarkerOptions().position(point).icon(mCurrentMarker);
                        // Only the starting point gets a ball marker; each later step just waits
                        // two seconds.
                        if (i == index)
                            mBaiduMap.addOverlay(option);
                        Thread.sleep(2000);
                    }
                    // isPlaying is reset both on normal completion and on any exception, so it
                    // cannot stay true after the thread ends.
                    isPlaying = false;
                } catch (Exception e) {
                    isPlaying = false;
                }
            }
        }.start();
    }

    /**
     * Maps the spherical distance in metres to a duration in step bands, e.g. 1500 m gives 600, 75
     * m gives 150 and anything under 50 m gives 100; arguments are longitude first.
     */
    int calcAnimTimeLength(double slon, double slat, double slon2, double slat2) {
        double distance = GetLongDistance(slon, slat, slon2, slat2);
        if (distance >= 5000)
            return 800;
        if (4000 <= distance && distance < 5000)
            return 750;
        if (3000 <= distance && distance < 4000)
            return 700;
        if (2000 <= distance && distance < 3000)
            return 650;
        if (1000 <= distance && distance < 2000)
            return 600;
        if (500 <= distance && distance < 1000)
            return 500;
        if (300 <= distance && distance < 500)
            return 400;
        if (200 <= distance && distance < 300)
            return 300;
        if (100 <= distance && distance < 200)
            return 200;
        if (50 <= distance && distance < 100)
            return 150;
        return 100;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // From the list page, Back returns to the map and consumes the key; from the map it
            // finishes and still passes the key on to super.
            if (mPager.getCurrentItem() != 0) {
                mPager.setCurrentItem(0);
                list.setText("列表");
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 创建动画层
     *
     * @return 动画层
     */
    private ViewGroup createAnimLayout() {
        // The layer is added to the window's decor view so it covers the whole screen above the
        // content, and each call adds a new layer.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        // The layer is given the fixed id Integer.MAX_VALUE.
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 将View添加到动画层
     *
     * @param vg
     * @param view
     * @return view
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view) {

        // Only gives the view wrap-content layout params and returns the same view; setAnim adds
        // the view to the layer before calling this.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

}

/*
 * Records a sign-in or sign-out with a location fix, an optional camera photo and a note, then
 * posts it to the server. A location request starts a service (RequestCurrentLocation by default,
 * or the Amap or Tencent service the user picks). A background thread then polls
 * opcApplication.currentLocation every 200 ms until it reports isOver or about 30 s pass, stores
 * the result in currentLocation and signals MyHandler, which fills the address text and either
 * draws the map marker or prompts for network or GPS settings. The sign buttons set signTypeStr,
 * run checkIsValid and then commit, whose AsyncTask builds a SaveSignRequest, sends it through
 * RestService and, on status 1, cancels the pending alert alarm, stores the sign time and updates
 * the can-location flag.
 */
package com.dortalio.manage.lbs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dortalio.bean.Image;
import com.dortalio.bean.lbs.CurrentLocation;
import com.dortalio.dao.SignInfoDao;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.service.AmapCurrentLocation;
import com.dortalio.manage.service.RequestCurrentLocation;
import com.dortalio.manage.service.SignAlertService;
import com.dortalio.manage.service.TencentCurrentLocation;
import com.dortalio.request.SaveSignRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.util.RestService;
import com.dortalio.uss.widget.XProgressDialog;
import com.dortalio.util.AllDate;
import com.dortalio.util.BaiduLbsUtils;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.ImageUtil;
import com.dortalio.util.Parsent;
import com.dortalio.util.TencentLbsUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * currentLocation is written by the polling threads and read on the main thread only after
 * MyHandler receives their message, so the handler message is what hands the fix from the worker
 * to the UI.
 */
public class SignActivity extends BaseActivity {

    // 拍照
    RelativeLayout take;
    // 地址
    TextView addressText;
    // 地址定位图片布局
    RelativeLayout addressRelativeLayout;
    // 备注
    EditText info;
    // 地址进度条
    ProgressBar bar;
    // 图片
    ImageView imageView;
    // 地址定位图片
    ImageView iv_location;
    /**
     * Preview of the last photo, decoded in showImage; destroyBitmap only drops this reference.
     */
    Bitmap bMap = null;
    // 标题
    TextView title;
    // 更多切换
    ImageView more;
    // 签到按钮
    Button btnIn;
    // 签退按钮
    Button btnOut;
    // 地图定位
    MapView mMapView;
    // 地图定位基础类
    BaiduMap mBaiduMap;

    // 图片URL
    String currentFileUrl;
    // 签到，签退判断
    String signTypeStr = "0";
    // 判断是否请求
    boolean isRequesting = false;
    // 保存签到的请求实体类
    SaveSignRequest request;
    // 定位实体类
    CurrentLocation currentLocation;
    // 加载窗口
    XProgressDialog dialog;
    // 对话框
    Dialog lDialog;
    // 图片
    File file;
    // 窗口
    PopupWindow pop;
    // 异步加载消息
    MyHandler myHandler = null;
    // 选择地图定位控件
    private PopupWindow pwChoiceMapLoc;

    // 定位方式 01 百度 02 高德 03 腾讯
    private String locTag;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "URL" so the camera result can still find the photo file if the activity is
        // recreated while the camera app is in front.
        outState.putString("URL", currentFileUrl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored here as well as in onCreate, so the name is available whichever callback runs
        // first.
        currentFileUrl = savedInstanceState.getString("URL");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The restored name and the handler are set before super.onCreate. The location threads
        // started from getAddress post to myHandler, so it has to exist before any of them can
        // finish.
        if (savedInstanceState != null) {

            currentFileUrl = savedInstanceState.getString("URL");

        }
        if (myHandler == null) {

            // Created only once; the location threads post to it and onDestroy clears it.
            myHandler = new MyHandler(this);

        }
        super.onCreate(savedInstanceState);
    }


    @SuppressLint("InlinedApi")
    @Override
    public void findView() {
        // 初始化百度地图SDK
        SDKInitializer.initialize(getApplicationContext());
        // The content view is set after SDKInitializer.initialize because the layout contains a
        // MapView, which needs the map SDK initialised before it is inflated.
        setContentView(R.layout.lbs_sign);
        title = (TextView) findViewById(R.id.top_one_button_title);
        take = (RelativeLayout) findViewById(R.id.sign_take);
        addressText = (TextView) findViewById(R.id.sign_address);
        addressRelativeLayout = (RelativeLayout) findViewById(R.id.sign_RelativeLayoutAddress);
        info = (EditText) findViewById(R.id.sign_info);
        bar = (ProgressBar) findViewById(R.id.sign_progressbar);
        imageView = (ImageView) findViewById(R.id.sign_image);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        // The preview stays hidden until a photo comes back in onActivityResult.
        imageView.setVisibility(View.GONE);
        mMapView = (MapView) findViewById(R.id.sign_bmapView);
        // initOverlay draws the position marker on this map object.
        mBaiduMap = mMapView.getMap();
        more = (ImageView) findViewById(R.id.iv_more);
        btnIn = (Button) findViewById(R.id.btn_sign_in);
        btnOut = (Button) findViewById(R.id.btn_sign_out);

        title.setText(getResources().getString(R.string.sign_sign));

        // Called last, so the base class sees every view already assigned.
        super.findView();
    }

    @Override
    public void setListenner() {
        super.setListenner();
        // Every listener is this activity, so all clicks, including the map-choice buttons from
        // showChoiceMapLoc, end up in onClick.
        take.setOnClickListener(this);
        addressRelativeLayout.setOnClickListener(this);
        more.setOnClickListener(this);
        btnIn.setOnClickListener(this);
        btnOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            //签到按钮
            case R.id.btn_sign_in:

                // The type is set before checkIsValid because the photo rule it checks depends on
                // the direction, and commit sends the same value.
                signTypeStr = "0";
                if (!checkIsValid()) {

                    return;

                } else {

                    commit();

                }

                break;

            //签退按钮
            case R.id.btn_sign_out:

                // "1" selects the sign-out photo rule in checkIsValid and an inOut of "0" in
                // commit.
                signTypeStr = "1";
                if (!checkIsValid()) {

                    return;

                } else {

                    commit();

                }

                break;

            //更多
            case R.id.iv_more:

                // Opens the menu leading to the table, list and alert-settings screens.
                showPopWindow(more);
                break;

            //地图定位与刷新
            case R.id.sign_RelativeLayoutAddress:

                // Shows the provider chooser; the actual location request starts only when one of
                // its buttons is clicked.
                showChoiceMapLoc(v);

                break;

            //拍照
            case R.id.sign_take:

                try {

                    // Any earlier preview is dropped before a new photo is taken.
                    destroyBitmap();

                    // The name is only the millisecond timestamp plus ".jpg". The full path is
                    // always external storage + "/dortalio_picture/" + this name, and commit and
                    // onActivityResult rebuild it the same way.
                    currentFileUrl = System.currentTimeMillis() + ".jpg";
                    // The folder is external storage root plus "dortalio_picture"; mkdir creates
                    // only that last level.
                    String fileName = Environment.getExternalStorageDirectory() + "/";
                    String tempfileName = fileName + "dortalio_picture";
                    File cameraFile = new File(tempfileName);
                    if (!cameraFile.exists()) {

                        cameraFile.mkdir();

                    }

                    file = new File(cameraFile, currentFileUrl);
                    // A leftover file with the same name is removed, and createNewFile then leaves
                    // an empty file that the camera app writes into through EXTRA_OUTPUT.
                    file.delete();
                    if (!file.exists()) {

                        file.createNewFile();
                        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");

                        getImageByCamera.putExtra("return-data", true);

                        getImageByCamera.putExtra("rotation", 90);

                        // The camera app receives a file Uri, so the picture lands directly at the
                        // path that commit later reads.
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

                        // Request code 1111 is the one onActivityResult checks to show or discard
                        // the photo.
                        startActivityForResult(getImageByCamera, 1111);
                    }
                } catch (Exception e) {

                    // On any failure here, such as unwritable storage, the new name is already
                    // stored in currentFileUrl.
                    e.printStackTrace();
                    Log.i("Test", "异常了");
                }
                break;
            case R.id.tvBaiduMapLoc:
            case R.id.tvAmapMapLoc:
            case R.id.tvTencentMapLoc:
                // The chooser is closed before the new location request so it does not cover the
                // progress bar.
                if (pwChoiceMapLoc != null) {
                    pwChoiceMapLoc.dismiss();
                }
                // 01 百度 02 高德 03 腾讯
                addressText.setText("");
                // The tag was set to "01", "02" or "03" in showChoiceMapLoc; a missing, blank or
                // unknown tag falls back to the default request in getAddress.
                locTag = (String) v.getTag();
                if (locTag != null && locTag.trim().length() > 0) {
                    if ("01".equals(locTag)) {// 百度
                        getAddress();
                    } else if ("02".equals(locTag)) {// 高德
                        getRelocationAddress(AmapCurrentLocation.class);
                    } else if ("03".equals(locTag)) {// 腾讯
                        getRelocationAddress(TencentCurrentLocation.class);
                    } else {
                        getAddress();
                    }
                } else {
                    getAddress();
                }
                break;
        }
    }

    /**
     * 创建PopWindow窗口类
     */

    @SuppressWarnings("deprecation")
    private void showPopWindow(View view) {
        // The menu is built only on first use and then reused, so its listeners are attached only
        // once.
        if (pop == null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(this);
            View mView = mLayoutInflater.inflate(R.layout.lbs_sign_pop, null);
            pop = new PopupWindow(mView);
            pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.update();
            // A ColorDrawable with color 0 gives a fully transparent background.
            ColorDrawable dw = new ColorDrawable(0);
            pop.setBackgroundDrawable(dw);
            pop.setOnDismissListener(new poponDismissListener());
            pop.setAnimationStyle(R.style.AnimationPreview);
            RelativeLayout rlTable = (RelativeLayout) mView.findViewById(R.id.layout_table);
            rlTable.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each menu entry first dismisses the popup and then opens its screen with a
                    // fade transition.
                    pop.dismiss();

                    Intent intent = new Intent(SignActivity.this, SignTableActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                }
            });

            RelativeLayout rlList = (RelativeLayout) mView.findViewById(R.id.layout_list);
            rlList.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pop.dismiss();

                    Intent intent = new Intent(SignActivity.this, SignListActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                }
            });

            RelativeLayout rlSet = (RelativeLayout) mView.findViewById(R.id.layout_set);
            rlSet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pop.dismiss();

                    Intent intent = new Intent(SignActivity.this, SignAlertActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                }
            });
        }
        pop.showAsDropDown(view);

    }

    @SuppressLint({"InlinedApi", "InflateParams"})
    private void showChoiceMapLoc(View view) {
        // Built once; the three buttons carry their provider tag and route clicks back to onClick.
        if (pwChoiceMapLoc == null) {
            View top = LayoutInflater.from(this).inflate(R.layout.pop_map_choice, null);
            Button tvBaiduMapLoc = (Button) top.findViewById(R.id.tvBaiduMapLoc);
            Button tvAmapMapLoc = (Button) top.findViewById(R.id.tvAmapMapLoc);
            Button tvTencentMapLoc = (Button) top.findViewById(R.id.tvTencentMapLoc);

            tvBaiduMapLoc.setTag("01");
            tvBaiduMapLoc.setOnClickListener(this);
            tvAmapMapLoc.setTag("02");
            tvAmapMapLoc.setOnClickListener(this);
            tvTencentMapLoc.setTag("03");
            tvTencentMapLoc.setOnClickListener(this);

            // Fixed size of 160 by 143 dp, converted to pixels for this device.
            pwChoiceMapLoc = new PopupWindow(top, DisplayUtil.dip2px(opcApplication, 160), DisplayUtil.dip2px(opcApplication, 143));
            pwChoiceMapLoc.setFocusable(true);
            pwChoiceMapLoc.setOutsideTouchable(true);
            pwChoiceMapLoc.setBackgroundDrawable(new BitmapDrawable());
        }
        // Anchored to the location icon rather than to the clicked view.
        pwChoiceMapLoc.showAsDropDown(iv_location);
    }

    /**
     * 判断在签到签退时需要的信息是否有效
     */

    private boolean checkIsValid() {
        // A missing fix or a Baidu latitude under 15 counts as no location; for example a
        // timed-out fix whose BdLat stays 0 is rejected here.
        if (currentLocation == null || currentLocation.getBdLat() < 15) {
            showToast(getResources().getString(R.string.error_lbs));
            return false;
        } else {

            // 上传 签到签退 拍摄照片 根据配置判断
            if ("1".equals(signTypeStr)) {// 签退
                // The photo is required only when UssContext reports "1" for this direction;
                // sign-out and sign-in have separate settings.
                if ("1".equals(UssContext.getInstance(OPCApplication.getInstance()).getIsSignOutPhoto())) {
                    if (currentFileUrl == null) {
                        showToast(getResources().getString(R.string.error_photo));
                        return false;
                    }
                }
            } else {
                if ("1".equals(UssContext.getInstance(OPCApplication.getInstance()).getIsSignInPhoto())) {
                    if (currentFileUrl == null) {
                        showToast(getResources().getString(R.string.error_photo));
                        return false;
                    }
                }
            }

            // 地址不能为空
            if (addressText.getText().toString().equals("")) {
                showToast(getResources().getString(R.string.error_lbs));
                return false;
            }

            // 1.如果当前时间定位时间超过5分钟缓存则重新定位
            int interval = AllDate.getIntervalMinutes(currentLocation.lbsTime, Calendar.getInstance().getTime());
            // Whole minutes between lbsTime and now; a fix taken at 10:00 gives 5 at 10:05 and is
            // rejected, so the user must locate again.
            if (interval >= 5) {
                showToast("定位时间过久，请重新定位");

                return false;
            }

            return true;
        }

    }

    /**
     * 保存签到信息
     */

    private void commit() {
        // Set before the task starts and cleared in onPostExecute.
        isRequesting = true;
        request = new SaveSignRequest();
        // The address and note are read on the main thread before the task starts, because views
        // should not be read from the background thread.
        final String upAddress = addressText.getText().toString();
        final String upInfo = info.getText().toString();

        new AsyncTask<Void, Void, SaveResponse>() {

            @Override
            protected SaveResponse doInBackground(Void... params) {
                Log.i("sign", "collecting data");
                // 地址
                String upCity = currentLocation.getBdCity();
                String upCountry = currentLocation.getBdCountry();
                // The coordinates sent are always the Baidu ones, which transCoordinateToBaidu
                // fills for the Amap and Tencent sources.
                String upLatitude = "" + currentLocation.getBdLat();
                String upLongitude = "" + currentLocation.getBdLon();
                String upProvince = currentLocation.getBdProvince();
                // 定位类型
                String model = currentLocation.getLocationType();
                // 原始地址
                String upBaiduAddress = currentLocation.getBdAddress()
                        + currentLocation.getBdLat() + "--" + currentLocation.getBdLon();
                // Raw Amap address with Amap coordinates appended, separated by "--".
                String upGaodeAddress = currentLocation.getGdAddress()
                        + currentLocation.getGdLat() + "--" + currentLocation.getGdLon();
                // 获取定位源
                String positionTypeTag = currentLocation.getLbsType();
                // For Amap or Tencent sources the region fields come from that provider, and the
                // Baidu-address field carries that provider's address with the Baidu coordinates
                // appended.
                if (positionTypeTag != null && positionTypeTag.trim().length() > 0) {
                    if ("Amap".equals(positionTypeTag)) {// 高德
                        upProvince = currentLocation.getGdProvince();
                        upCity = currentLocation.getGdCity();
                        upCountry = currentLocation.getGdCountry();
                        upBaiduAddress = currentLocation.getGdAddress()
                                + currentLocation.getBdLat() + "--" + currentLocation.getBdLon();
                    } else if ("Tencent".equals(positionTypeTag)) {// 腾讯
                        upCity = currentLocation.getTxCity();
                        upCountry = currentLocation.getTxCountry();
                        upProvince = currentLocation.getTxProvince();
                        upBaiduAddress = currentLocation.getTxAddress()
                                + currentLocation.getBdLat() + "--" + currentLocation.getBdLon();
                    }
                }

                // Server and method name select the remote endpoint that RestService calls.
                request.setServerName("employeeserver");
                request.setMethodName("SignMark");
                request.setAddress(upAddress);
                request.setDateTime(AllDate.get24DateTime());
                request.setType(signTypeStr);
                request.setCity(upCity);
                request.setCounty(upCountry);
                request.setlAT(upLatitude);
                request.setlON(upLongitude);
                request.setProvince(upProvince);
                request.setModel(model);
                request.setBaiduAddr(upBaiduAddress);
                request.setGaodeAddr(upGaodeAddress);
                // SIM info and device model plus IMEI are attached to every request.
                request.setSimModel(DisplayUtil.getSimCardInfo(opcApplication));
                request.setMobileModel(DisplayUtil.getMobileModel(opcApplication) + DisplayUtil.getIMei(opcApplication));
                request.setInfo(upInfo);

                // A photo is attached only when a name is set; the path is rebuilt the same way
                // the camera intent built it, and the image carries the same address and
                // coordinates as the request.
                if (null != currentFileUrl) {
                    Image image = new Image();
                    image.setAddress(request.getAddress());
                    image.setLAT(request.getlAT());
                    image.setLON(request.getlON());
                    image.setId(UUID.randomUUID().toString());
                    Log.i("sign", "collecting image start");
                    image.setPhoto(ImageUtil.toBase64(Environment.getExternalStorageDirectory()
                            + "/" + "dortalio_picture" + "/" + currentFileUrl, image));
                    image.setPhotoDate(AllDate.get24DateTime());
                    List<Image> images = new ArrayList<>();
                    images.add(image);
                    request.setImage(images);
                    Log.i("sign", "collecting image ok");
                }

                // inOut is the inverse of type: sign-in "0" sends "1" and sign-out "1" sends "0".
                request.setInOut(signTypeStr.equals("0") ? "1" : "0");
                Log.i("sign", "request");
                // A blocking call, which is why it runs in doInBackground.
                SaveResponse response = RestService.with(SignActivity.this).getResponse(request,
                        SaveResponse.class);
                Log.i("sign", "request ok");
                // The follow-up steps run only when status is 1; they still run on the background
                // thread, before onPostExecute.
                if (response != null && response.getStatus() == 1) {

                    // 签到签退成功后取消提醒闹钟
                    closeAlarm(signTypeStr.equals("0") ? "sign_once_alert_in"
                            : "sign_once_alert_out");

                    // 将时间保存
                    SignInfoDao signInfoDao = new SignInfoDao(opcApplication);
                    // The current hour and minute are stored for this employee under "In" or
                    // "Out".
                    String upTypeTag = signTypeStr.equals("0") ? "In"
                            : "Out";
                    signInfoDao.updateSignInfoByTimeAndType(UssContext.getInstance(opcApplication).getEmployeeId(),
                            AllDate.getCurrentHH_MM(), upTypeTag);

                    // 更新是否允许定位
                    String signStatusTag = signTypeStr.equals("0") ? "1" : "0";
                    // A sign-in passes "1" and a sign-out "0" to changeUpLocationStatus.
                    changeUpLocationStatus(signStatusTag);

                }

                return response;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Created on first use and reused by later commits.
                if (dialog == null) {

                    dialog = new XProgressDialog(SignActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));

                }

                dialog.show();
            }

            @Override
            protected void onPostExecute(SaveResponse response) {
                super.onPostExecute(response);

                isRequesting = false;
                // The dialog is dismissed only if it is showing and the activity is not finishing.
                if (dialog.isShowing() && !isFinishing()) {

                    dialog.dismiss();
                }

                // A null response shows no message; the user can press the button again.
                if (response == null) {

                    return;
                } else if ("1".equals(response.getResult())) {
                    showToast(response.getMsg());
                    finish();
                } else {
                    showToast(response.getMsg());
                }

                Log.i("sign", "onPostExecute");
            }
        }.execute();

    }


    @Override
    public void initData() {
        super.initData();

        // The extra may be absent, leaving the type null until a sign button sets it.
        signTypeStr = getIntent().getStringExtra("SignType");

        // 获取当前位置信息
        getAddress();

    }


    // 获取当前位置
    private void getAddress() {
        // 判断手机是否存在模拟定位软件，这里需要区分手机系统
        if (checkSimulation()) {
            // The request is refused when mock locations appear enabled, and the progress bar
            // stays hidden.
            showToast(getResources().getString(R.string.sign_simulation));
            return;
        }

        // The progress bar replaces the address until the handler reports back.
        bar.setVisibility(View.VISIBLE);
        iv_location.setVisibility(View.GONE);
        addressText.setVisibility(View.GONE);
        // The shared slot is cleared so the poll below waits for a new result instead of taking an
        // old one.
        opcApplication.currentLocation = null;
        startService(new Intent(this, RequestCurrentLocation.class));

        new Thread() {
            @Override
            public void run() {
                try {
                    boolean isTimeout = false;
                    int count = 0;
                    // The loop waits up to 150 × 200 ms, about 30 seconds, for the service to
                    // publish a location whose isOver is true.
                    while (true) {
                        if (opcApplication.currentLocation != null && opcApplication.currentLocation.isOver) {
                            break;
                        }
                        Thread.sleep(200);
                        count++;
                        if (count > 150) {
                            isTimeout = true;
                            break;
                        }
                    }
                    if (isTimeout) {
                        // On timeout an empty CurrentLocation is stored, so checkIsValid rejects
                        // it and the handler shows the settings prompt.
                        currentLocation = new CurrentLocation();
                        currentLocation.setTimeOut(isTimeout);
                    } else {
                        // The published object is used as is; lbsTime is whatever the service set,
                        // unlike getRelocationAddress, which stamps it.
                        currentLocation = opcApplication.currentLocation;
                    }
                    myHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    // If the activity was destroyed, myHandler is null and the send above throws;
                    // this branch then sends nothing.
                    if (myHandler != null) {
                        myHandler.sendEmptyMessage(0);
                    }
                }
            }
        }.start();

    }

    private boolean checkSimulation() {
        int os = Build.VERSION.SDK_INT;
        // Below API 23 the mock_location secure setting decides: 0 means no mock location and any
        // other value means mock location is on.
        if (os < 23) {
            if (Settings.Secure.getInt(
                    this.getContentResolver(), "mock_location", 0) == 0
                    ) {
                return false;
            } else {
                return true;
            }

        } else {
            // From API 23 the check tries to register and enable a GPS test provider, copying the
            // real provider's properties when one exists.
            try {
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                LocationProvider provider = lm.getProvider(LocationManager.GPS_PROVIDER);
                if (provider != null) {
                    lm.addTestProvider(provider.getName(), provider.requiresNetwork(),
                            provider.requiresSatellite(), provider.requiresCell(),
                            provider.hasMonetaryCost(), provider.supportsAltitude(),
                            provider.supportsSpeed(), provider.supportsBearing(),
                            provider.getPowerRequirement(), provider.getAccuracy());
                } else {
                    lm.addTestProvider(LocationManager.GPS_PROVIDER, true, true,
                            false, false, true, true, true, Criteria.POWER_HIGH,
                            Criteria.ACCURACY_FINE);

                }
                lm.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
                lm.setTestProviderStatus(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE,
                        null, System.currentTimeMillis());

            } catch (SecurityException e) {
                // A SecurityException means the app may not add test providers, which is read as
                // no mock location app being active.
                return false;
            }
        }
        // Reached when the setting is non-zero on old systems, or when the test provider was added
        // without a SecurityException on newer ones.
        return true;

    }

    /**
     * 获取定位
     */
    private void getRelocationAddress(final Class<?> cls) {
        // Works like getAddress but starts the given service class and post-processes the result
        // before handing it to the handler.
        if (checkSimulation()) {
            showToast(getResources().getString(R.string.sign_simulation));
            return;
        }
        bar.setVisibility(View.VISIBLE);
        iv_location.setVisibility(View.GONE);
        addressText.setVisibility(View.GONE);
        opcApplication.currentLocation = null;
        startService(new Intent(this, cls));// 启动service
        new Thread() {
            @Override
            public void run() {
                try {
                    boolean isTimeout = false;
                    int count = 0;
                    String positionTag = "";
                    while (true) {
                        if (opcApplication.currentLocation != null && opcApplication.currentLocation.isOver) {
                            break;
                        }
                        Thread.sleep(200);
                        // 设置运行过久的情况
                        count++;
                        if (count > 150) {
                            isTimeout = true;
                            break;
                        }
                    }
                    if (isTimeout) {
                        currentLocation = new CurrentLocation();
                        currentLocation.setTimeOut(isTimeout);
                    } else {
                        currentLocation = opcApplication.currentLocation;
                        if (currentLocation != null) {
                            positionTag = currentLocation.getLbsType();
                            if (positionTag != null && positionTag.trim().length() > 0) {
                                if ("Tencent".equals(positionTag)) {// 腾讯
                                    // For Tencent fixes the address is looked up from the Tencent
                                    // coordinates and the position is converted to Baidu
                                    // coordinates.
                                    double negativeLat = currentLocation.getTxLat();
                                    double negativeLon = currentLocation.getTxLon();
                                    String gotAddress = TencentLbsUtils.getAddressByXY(negativeLat, negativeLon);
                                    currentLocation.setTxAddress(gotAddress);
                                    transCoordinateToBaidu(negativeLat, negativeLon);
                                } else if ("Amap".equals(positionTag)) {// 高德
                                    // For Amap fixes only the coordinates are converted, because
                                    // the Amap address is already filled in.
                                    double negativeLat = currentLocation.getGdLat();
                                    double negativeLon = currentLocation.getGdLon();
                                    transCoordinateToBaidu(negativeLat, negativeLon);
                                }
                            }
                            // 百度定位失败
                            if (currentLocation.getBdLon() == 0 && currentLocation.getGdLon() > 0) {
                                transCoordinateToBaidu(currentLocation.getGdLat(), currentLocation.getGdLon());
                                currentLocation.setBdProvince(currentLocation.getGdProvince());
                                currentLocation.setBdCity(currentLocation.getGdCity());
                                currentLocation.setBdCountry(currentLocation.getGdCountry());
                            }
                        }
                        // lbsTime is stamped here, which starts the five-minute window in
                        // checkIsValid; a null location throws here and the catch still signals
                        // the handler.
                        currentLocation.lbsTime = Calendar.getInstance().getTime();
                    }
                    myHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    if (myHandler != null) {
                        myHandler.sendEmptyMessage(0);
                    }
                }
            }
        }.start();
    }

    // 调用接口将不是百度的经纬度转成百度的经纬度
    private void transCoordinateToBaidu(double negativeLat, double negativeLon) {
        // The result map's "x" becomes the Baidu latitude and "y" the longitude; a null or empty
        // map leaves the current Baidu coordinates unchanged.
        Map<String, Double> bdMap = BaiduLbsUtils.getBaiduXYByGcj02(negativeLat, negativeLon);
        if (bdMap != null && bdMap.size() > 0) {
            currentLocation.setBdLat(bdMap.get("x"));
            currentLocation.setBdLon(bdMap.get("y"));
        }
    }

    /**
     * 显示图片
     *
     */
    private void showImage(String imaePath) {

        imageView.setVisibility(View.VISIBLE);

        // 最大分辨率
        int max = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.618);
        // Decoded to fit a square bound of 0.618 of the screen width, for example 667 px on a 1080
        // px wide screen.
        bMap = ImageUtil.decodeFile(imaePath, max, max);

        // If decoding fails the view is shown empty, but currentFileUrl stays set and the file is
        // still sent.
        if (bMap == null) {
            return;
        }
        imageView.setImageBitmap(bMap);

    }

    /**
     * 判断拍照返回值，成功则显示图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The photo is shown only for request 1111 with RESULT_OK and mounted external storage.
        // A cancelled camera leaves no photo to send.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {

            // Without mounted external storage the preview is skipped, but the file name stays
            // set.
            if (isHasSdcard()) {

                showImage(Environment.getExternalStorageDirectory() + "/" + "dortalio_picture" + "/"
                        + currentFileUrl);

            }
        } else if (requestCode == 1111) {
            // A cancelled or failed capture clears the name, so checkIsValid asks for a photo
            // again and commit attaches none.
            currentFileUrl = null;
        }
    }

    /**
     * 判断SDcard存在
     */
    public boolean isHasSdcard() {

        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as present; read-only or removed storage returns false.
        return status.equals(Environment.MEDIA_MOUNTED);

    }

    /* 释放图片引用 */
    private void destroyBitmap() {

        // The Bitmap is not recycled, since the ImageView may still be drawing it.
        if (bMap != null) {

            bMap = null;
        }
    }


    /**
     * 签到 签退 后更新是否允许定位
     */
    public void changeUpLocationStatus(String isSignIn) {

        // Mark "0" always allows location, mark "1" allows it after sign-in and blocks it after
        // sign-out, and any other value blocks it; each branch commits the setting right away.
        String isSign = UssContext.getInstance(this).getIsSignMark();
        if ("0".equals(isSign)) {
            UssContext.getInstance(this).setCanLocation(true);
            UssContext.getInstance(this).commit();
        } else if ("1".equals(isSign)) {
            if ("1".equals(isSignIn)) {
                UssContext.getInstance(this).setCanLocation(true);
                UssContext.getInstance(this).commit();
            } else {
                UssContext.getInstance(this).setCanLocation(false);
                UssContext.getInstance(this).commit();
            }
        } else {
            UssContext.getInstance(this).setCanLocation(false);
            UssContext.getInstance(this).commit();
        }
    }

    @Override
    protected void onPause() {
        // The map view is paused and resumed together with the activity, as the map SDK requires.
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
        super.onDestroy();
        // The map is destroyed and the handler cleared, so a location thread that finishes later
        // sends nothing to this activity.
        mMapView.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (myHandler != null) {
            myHandler = null;
        }
        destroyBitmap();
    }

    /**
     * 关闭闹钟
     */
    private void closeAlarm(String action) {
        // The PendingIntent is rebuilt with request code 2 and flag 0 so it matches the scheduled
        // alarm of the same action, which cancel then removes.
        AlarmManager alaMng = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, SignAlertService.class);
        intent.setAction(action);
        PendingIntent operation = PendingIntent.getService(this,
                2, intent, 0);
        alaMng.cancel(operation);
    }


    /**
     * 提示网络或GPS未开启
     */
    public void showAlertDialog(String status) {

        String dgStr;

        String tvTitle;

        String tvContent;

        // Status "2" selects the network prompt, which is skipped entirely when a connection
        // exists; any other status selects the GPS prompt.
        if (status.equals("2")) {// 打开网络设置

            // 如果网络是连接的
            if (DisplayUtil.isConnect(opcApplication)) {
                return;
            }

            dgStr = getResources().getString(R.string.sign_net_hint_1);
            tvTitle = getResources().getString(R.string.sign_net_hint_2);
            tvContent = getResources().getString(R.string.sign_net_hint_3);

        } else {// 打开GPS 设置

            dgStr = getResources().getString(R.string.sign_gps_hint_1);
            tvTitle = getResources().getString(R.string.sign_gps_hint_2);
            tvContent = getResources().getString(R.string.sign_gps_hint_3);

        }

        // A new dialog is built on every call and stored in lDialog, which the button listeners
        // cancel.
        lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.setContentView(R.layout.dialog_set);
        Button exit_ok = (Button) lDialog.findViewById(R.id.exit_ok);
        Button exit_cancel = (Button) lDialog.findViewById(R.id.exit_canel);
        TextView tv_title = (TextView) lDialog.findViewById(R.id.office_dialog_text);
        TextView tv_content = (TextView) lDialog.findViewById(R.id.dialog_set_tv_1);
        TextView tv_dg = (TextView) lDialog.findViewById(R.id.dialog_set_tv_2);

        // The three texts go to the title, the first body line and the second body line.
        tv_title.setText(dgStr);
        tv_content.setText(tvTitle);
        tv_dg.setText(tvContent);

        // The dialog is shown only while the activity is not finishing, since showing it on a
        // closing activity would fail.
        if (!isFinishing()) {

            lDialog.show();
        }

        exit_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lDialog.cancel();
                Intent settingsIntent;
                // 网络 设置
                if (status.equals("2")) {
                    // 进入无线网络配置界面
                    settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                } else {// gps 设置
                    // 进入GPS配置界面
                    settingsIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                }

                startActivity(settingsIntent);
            }
        });

        exit_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!isFinishing()) {

                    lDialog.cancel();
                }
            }
        });

    }

    /**
     * 覆盖物
     */
    public void initOverlay() {
        // The marker uses the Baidu coordinates and the map animates to them at zoom 18.
        LatLng ll = new LatLng(currentLocation.getBdLat(), currentLocation.getBdLon());
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
        MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap);
        if (mBaiduMap == null) {
            return;
        }

        // Earlier markers are removed, so only the latest position is shown.
        mBaiduMap.clear();

        mBaiduMap.addOverlay(option);

        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLngZoom(ll, 18);
        mBaiduMap.animateMapStatus(u);
    }

    // 消息机制阻止内存泄露
    static class MyHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while location threads still hold the
         * handler.
         */
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Cast to SignActivity because the handler reads its fields; it is only created with
            // this activity.
            final SignActivity signActivity = (SignActivity) mActivityReference.get();
            if (signActivity != null) {

                String address = "";

                // The address text is built by Parsent according to the source type; a null type
                // uses the Baidu and Amap comparison.
                if (signActivity.currentLocation != null) {
                    // 获取定位源
                    if (signActivity.currentLocation.getLbsType() != null
                            && "Tencent".equals(signActivity.currentLocation.getLbsType())) {
                        address = Parsent.compareTencentAddress(signActivity.currentLocation);
                    } else if (signActivity.currentLocation.getLbsType() != null
                            && "Amap".equals(signActivity.currentLocation.getLbsType())) {
                        address = Parsent.compareAmapAddress(signActivity.currentLocation);
                    } else {
                        address = Parsent.compareBDGD(signActivity.currentLocation);
                    }
                    // The marker is drawn if any provider's latitude is above 15; otherwise the
                    // network or GPS prompt appears.
                    if (signActivity.currentLocation.getBdLat() > 15
                            || signActivity.currentLocation.getGdLat() > 15
                            || signActivity.currentLocation.getTxLat() > 15) {
                        signActivity.initOverlay();
                    } else {
                        // The result of isOPenGPS is passed as the status that showAlertDialog
                        // uses to pick the network or GPS prompt.
                        signActivity.showAlertDialog(DisplayUtil.isOPenGPS(signActivity.opcApplication));
                    }
                } else {

                    signActivity.showAlertDialog(DisplayUtil.isOPenGPS(signActivity.opcApplication));

                }

                // The address area is restored in every case, so the progress bar never stays
                // visible after a reply.
                signActivity.addressText.setText(address);
                signActivity.bar.setVisibility(View.GONE);
                signActivity.iv_location.setVisibility(View.VISIBLE);
                signActivity.addressText.setVisibility(View.VISIBLE);
                Calendar calendar = Calendar.getInstance();
                calendar.getTime();

            }
        }
    }
}

/*
 * Checks the server for a newer app build and, when one exists, offers it in a dialog. Accepting
 * starts a download service and binds to it. The lookup runs in an AsyncTask whose result is
 * stored in response and read by initDialog. Once bound, the binder is given callback, which
 * pushes each progress value to the bar and, through mHandler, to the percent text. Whether a
 * download is running is kept on the application object, so reopening the screen rebinds instead
 * of checking again. onDestroy unbinds and stops the service only for a cancelled download.
 */
package com.dortalio.manage.rest;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortalio.manage.R;
import com.dortalio.manage.StartActivity;
import com.dortalio.manage.common.BaseActivity3;
import com.dortalio.manage.service.DownloadService;
import com.dortalio.response.CheckUpdateResponse;
import com.dortalio.webservice.EmployeeService;

/**
 * function:检查更新页面
 */
public class CheckNewActivity extends BaseActivity3 {

    ProgressBar downloadProgress;

    TextView downloadSize;

    TextView downloadPercent;

    Intent intent = null;

    private boolean isDestroy = true;

    /**
     * True from service connection until disconnection; onDestroy unbinds only while it is set.
     */
    private boolean isBinded;

    /**
     * Filled from the update result in initDialog and handed to the service as the intent action.
     */
    public String APK_URL;//地址

    /**
     * Result of the last check, kept so initDialog can read it after onPostExecute.
     */
    CheckUpdateResponse response;

    /**
     * 自定义Dialog
     */
    protected Dialog edialog;

    Button update;

    Button cancel;

    TextView info;

    TextView version;
    @Override
    public void findView() {
        setContentView(R.layout.activity_check_new);
        downloadProgress = (ProgressBar) findViewById(R.id.splash_bar);
        downloadSize = (TextView) findViewById(R.id.download_size);
        downloadPercent = (TextView) findViewById(R.id.download_precent);
        super.findView();

        // The dialog is built once here. Its buttons are routed to this activity's onClick in
        // setListenner.
        edialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        edialog.setContentView(R.layout.dialog_checkupdate);
        update = (Button) edialog.findViewById(R.id.dialog_checkupdate_ok);
        cancel = (Button) edialog.findViewById(R.id.dialog_checkupdate_cannel);
        info = (TextView) edialog.findViewById(R.id.dialog_checkupdate_info);
        version = (TextView) edialog.findViewById(R.id.dialog_checkupdate_title);
    }

    @Override
    public void setListenner() {
        super.setListenner();
        update.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getResources().getString(R.string.menu_check_update));
        // When a download is already flagged as running, the service is started and bound again so
        // its progress shows on this screen, and no new check is made.
        if (!opcApplication.isDownload()) {
            checkUpdate();
        } else {
            downloadPercent.setVisibility(View.VISIBLE);
            Intent intent = new Intent(this, DownloadService.class);
            intent.setAction(APK_URL);
            startService(intent);
            bindService(intent, conn, BIND_AUTO_CREATE);// 绑定服务
        }


    }

    /**
     * 检查补丁
     */
    private void checkUpdate() {
        // 简单检查补丁
        new AsyncTask<Void, Void, CheckUpdateResponse>() {

            @Override
            protected CheckUpdateResponse doInBackground(Void... params) {
                // Runs off the main thread so the network call does not block the UI.
                EmployeeService employeeService = EmployeeService.getInstance(opcApplication);
                return employeeService.checkUpdate();
            }

            @Override
            protected void onPostExecute(CheckUpdateResponse checkUpdateResponse) {
                super.onPostExecute(checkUpdateResponse);
                response = checkUpdateResponse;
                downloadProgress.setVisibility(View.INVISIBLE);
                if (checkUpdateResponse == null) {
                    showToast(getResources().getString(R.string.error_no_patch));
                } else {
                    String status = checkUpdateResponse.getStatus() + "";
                    // Status 0 or -1 means there is nothing to install; any other status opens the
                    // update dialog.
                    if ("0".equals(status) || "-1".equals(status)) {
                        downloadProgress.setVisibility(View.INVISIBLE);
                        showToast(getResources().getString(R.string.error_no_patch));
                    } else {
                        initDialog();// 显示更新对话框
                    }
                }


            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                downloadProgress.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    /**
     *  初始化跟新dialog
     */
    protected void initDialog() {
        // A missing response or result leaves the dialog hidden, so no download can be started
        // from it.
        if (response == null) {
            return;
        }
        if (response.getResult() == null) {
            return;
        }
        APK_URL = response.getResult().getUri();
        cancel.setText("暂不更新");
        info.setText(response.getResult().getInfo());
        version.setText(getResources().getString(R.string.patch_warning) + response.getResult().getVersion());
        // Skipped while the activity is finishing, so no window is shown on a screen that is
        // leaving.
        if (!isFinishing()) {
            edialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_checkupdate_ok: {
                edialog.cancel();
                // Marks the download as running on the application object; initData reads this
                // flag the next time the screen opens.
                opcApplication.setDownload(true);
                downloadPercent.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.VISIBLE);
                Intent intent = new Intent(this, DownloadService.class);
                intent.setAction(APK_URL);
                // Started as well as bound, so the download keeps running after this activity
                // unbinds.
                startService(intent);
                bindService(intent, conn, BIND_AUTO_CREATE);// 绑定服务
                break;
            }
            case R.id.dialog_checkupdate_cannel:
                if (!isFinishing()) {
                    edialog.dismiss();
                }
                // Declining closes the whole screen, not only the dialog.
                finish();
                break;
        }

    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The callback is registered before start(), so progress produced by the download
            // reaches this screen.
            binder = (DownloadService.DownloadBinder) service;// 获得服务类
            isBinded = true;
            binder.addCallback(callback);// 添加回调
            binder.start();// 开始下载

        }
    };

    /**
     * 下载服务的Binder
     */
    private DownloadService.DownloadBinder binder;

    /**
     * 接受下载进度
     */
    private StartActivity.ICallbackResult callback = new StartActivity.ICallbackResult() {

        @Override
        public void OnBackResult(Object o) {
            // Each value is an Integer percentage. The bar is set directly, and the text is set
            // through mHandler.
            int i = (Integer) o;
            downloadProgress.setProgress(i);
            downloadProgress.postInvalidate();
            // The percentage travels as the message's what code; -1 is ignored by the handler.
            mHandler.sendEmptyMessage(i);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // -1 carries no percentage, so the text keeps its last value.
            if (msg.what == -1){
                return;
            }
            downloadPercent.setText("当前进度 ： "+ msg.what + "%");
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isDestroy = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only while connected. The service is stopped only when the binder reports a
        // cancel, so an active download keeps running.
        if (isBinded){
            unbindService(conn);
        }
        if (binder != null && binder.isCanceled()){
            stopService(new Intent(this, DownloadService.class));
        }
    }




}

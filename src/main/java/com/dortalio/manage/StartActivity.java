/*
 * Runs the splash screen that decides where the app goes at launch. initData fills in a default
 * host when none is stored, then goes straight to the main screen if a user is logged on.
 * Otherwise checkUpdate sleeps on a background thread, asks the employee service for update info,
 * and picks the next screen: gesture unlock if a pattern is saved, else login. Status 1 or 2 shows
 * an update dialog, and any other status or no response continues to that screen. Accepting the
 * update starts and binds DownloadService, whose binder reports progress back through a callback
 * and a handler.
 */
package com.dortalio.manage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.rest.UnlockGesturePasswordActivity;
import com.dortalio.manage.service.DownloadService;
import com.dortalio.myview.LockPatternUtils;
import com.dortalio.response.CheckUpdateResponse;
import com.dortalio.uss.UssConstant;
import com.dortalio.uss.UssContext;
import com.dortalio.webservice.EmployeeService;

public class StartActivity extends BaseActivity
{
    /**
     * Milliseconds slept before the update request, so a user who is not logged on sees the splash
     * for at least this long.
     */
    private static final int sleepTime = 2000;// 启动页面延迟时间

    TextView version, info;

    Button update, cancel;

    Dialog edialog;

    public String APK_URL; // APK下载的链接

    // 定义3个视图
    ProgressBar downloadProgress;

    TextView downloadSize, downloadPercent;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void findView()
    {
        Log.i("exit", "StartActivity  findView");
        setContentView(R.layout.activity_splash);
        downloadProgress = (ProgressBar)findViewById(R.id.splash_bar);
        downloadSize = (TextView)findViewById(R.id.download_size);
        downloadPercent = (TextView)findViewById(R.id.download_precent);
        super.findView();
        // The update dialog is built once here, and its buttons and texts are looked up through
        // the dialog because they live in its own layout.
        edialog = new Dialog(StartActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        edialog.setContentView(R.layout.dialog_checkupdate);
        update = (Button)edialog.findViewById(R.id.dialog_checkupdate_ok);
        cancel = (Button)edialog.findViewById(R.id.dialog_checkupdate_cannel);
        info = (TextView)edialog.findViewById(R.id.dialog_checkupdate_info);
        version = (TextView)edialog.findViewById(R.id.dialog_checkupdate_title);
        // The bar stays hidden even during a download; onClick only makes the percent text
        // visible, though the callback still sets the bar's progress.
        downloadProgress.setVisibility(View.GONE);
        // Resets the "IsRestart" preference to false each time this screen builds its views.
        PreferencesUtils.putBoolean(getApplicationContext(), "IsRestart", false);
    }

    @Override
    public void setListenner()
    {
        super.setListenner();
        // Both buttons go to onClick, which tells them apart by view id.
        update.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        super.initData();
        // The default host is used only when the stored host is null or empty and the default
        // itself is non-empty, so a stored host is never replaced here.
        if ((UssContext.getInstance(this).getHost() == null || UssContext
            .getInstance(this).getHost().length() == 0)
            && UssConstant.DEFAULT_HOST != null && UssConstant.DEFAULT_HOST.length() > 0)
        {
            UssContext.getInstance(this).updateHostAddress(UssConstant.DEFAULT_HOST);
        }

        // A logged-on user skips the update check entirely.
        if (UssContext.getInstance(this).isLogOn())
        {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            checkUpdate();
        }
    }

    /**
     * Next screen chosen in onPostExecute; it is kept as a field so the dialog's cancel button can
     * still go on to it later.
     */
    Intent intent = null;

    /**
     * Latest update-check result, read by initDialog and by the cancel button in onClick.
     */
    CheckUpdateResponse response;

    private void checkUpdate()
    {
        new AsyncTask<Void, Void, CheckUpdateResponse>()
        {
            boolean isGuide = false;
            @Override
            protected CheckUpdateResponse doInBackground(Void... params)
            {
                try
                {
                    // An interrupted sleep is only printed; the update request still runs.
                    Thread.sleep(sleepTime);
                    isGuide = true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The network call runs on the background thread, and its result is delivered to
                // onPostExecute on the UI thread.
                return EmployeeService.getInstance(opcApplication)
                    .checkUpdate();
            }

            @Override
            protected void onPostExecute(CheckUpdateResponse result)
            {
                super.onPostExecute(result);
                // The target screen is chosen before the status is checked, so every branch below,
                // and the dialog's cancel path, use the same screen.
                LockPatternUtils lockPatternUtils = new LockPatternUtils(opcApplication);
                if(lockPatternUtils.savedPatternExists()){
                    intent = new Intent(StartActivity.this,
                        UnlockGesturePasswordActivity.class);
                }else{
                    intent = new Intent(StartActivity.this,
                        LoginActivity.class);
                }
                response = result;
                if (result == null)
                {
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                    finish();
                }
                else
                {
                    // The status is compared as text. For example, 0 or -1 continues at once, 1
                    // and 2 both open the dialog, and any other value also continues.
                    String status = "" + result.getStatus();
                    if ("0".equals(status) || "-1".equals(status))
                    {
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                        finish();
                    }
                    else if ("1".equals(status))
                    {
                        initDialog();
                    }
                    else if ("2".equals(status))
                    {
                        initDialog();
                    }
                    else
                    {
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                        finish();
                    }
                }
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }
        }.execute();
    }

    protected void initDialog()
    {
        // If the result or its payload is null, the dialog is not shown and nothing else happens,
        // so the splash screen stays open.
        if (response == null)
        {
            return;
        }
        if (response.getResult() == null)
        {
            return;
        }
        APK_URL = response.getResult().getUri();
        // Status 1 lets the user postpone ("暂不更新") and continue; any other status, here 2, labels
        // the button as quitting the app.
        cancel.setText(response.getStatus() == 1 ? "暂不更新" : "退出应用");
        info.setText(response.getResult().getInfo());
        version.setText("发现新版本:" + response.getResult().getVersion());
        // Keeps a window from being attached to an activity that is already going away.
        if(!isFinishing()){
            edialog.show();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_checkupdate_ok:
                edialog.cancel();
                // Marks a download as running in the application object before the service starts.
                opcApplication.setDownload(true);
                downloadPercent.setVisibility(View.VISIBLE);
                Intent intent2 = new Intent(StartActivity.this, DownloadService.class);
                // The APK link reaches the service as the intent action, not as an extra.
                intent2.setAction(APK_URL);
                // The service is both started and bound: starting keeps it running apart from this
                // activity, and binding delivers the binder to conn, which begins the download.
                startService(intent2);
                bindService(intent2, conn, Context.BIND_AUTO_CREATE);
                break;
            case R.id.dialog_checkupdate_cannel:
                edialog.dismiss();
                // Only status 1 with a chosen target goes on to the next screen; status 2, or a
                // missing target, just ends the activity.
                if (response.getStatus() == 1 && intent != null)
                {
                    startActivity(intent);
                    finish();
                }
                else
                {
                    // 退出应用程序
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unbinds only after a connection was made; onServiceDisconnected clears the flag again.
        if (isBinded)
        {
            unbindService(conn); // 解除绑定
        }
        // The service is stopped here only when the binder reports the download as canceled;
        // otherwise it keeps running after this activity closes.
        if (binder != null && binder.isCanceled())
        {
            // 直接停止该服务
            stopService(new Intent(StartActivity.this, DownloadService.class));
        }
    }

    private DownloadService.DownloadBinder binder;

    private boolean isBinded;

    // 服务连接
    ServiceConnection conn = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // 获得DownloadService中的DownloadBinder类对象
            binder = (DownloadService.DownloadBinder)service;
            isBinded = true;
            // The callback is registered before start() so that progress reports from the download
            // have a receiver.
            binder.addCallback(callback);
            // 开始下载
            binder.start();
        }
    };

    /**
     * Contract for download reports: result is either the string "finish" or an Integer
     * percentage.
     */
    public interface ICallbackResult
    {
        public void OnBackResult(Object result);
    }

    private ICallbackResult callback = new ICallbackResult()
    {
        @Override
        public void OnBackResult(Object result)
        {
            // "finish" closes this screen; any other value is cast to Integer, so a different type
            // would throw ClassCastException.
            if ("finish".equals(result))
            {
                finish();
            }
            else
            {
                int percent = (Integer)result;
                downloadProgress.setProgress(percent);
                downloadProgress.postInvalidate();
                // The percentage travels as the message's what field; for example, 42 makes the
                // handler show "当前进度 ： 42%".
                mHandler.sendEmptyMessage(percent);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            downloadPercent.setText("当前进度 ： " + msg.what + "%");
        }
    };
}

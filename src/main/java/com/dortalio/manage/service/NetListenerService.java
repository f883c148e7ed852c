package com.dortalio.manage.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.dortalio.uss.UssContext;

/**
 * 网络监听服务: started after each login with the action "ReSet" and the report interval in
 * minutes ("Timer"), and on a restart with the saved interval. Reports the position every Timer
 * minutes through TimerService while location is allowed, and uploads the queued positions and
 * calls whenever the network is there.
 */
public class NetListenerService extends Service implements Runnable {

    private Handler handler = new Handler();
    private long interval = 10 * 60 * 1000;

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                upload();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarted after its process was ended, it takes up the saved interval again.
        if (intent == null || "ReSet".equals(intent.getAction())) {
            int timer = intent != null ? intent.getIntExtra("Timer", 10)
                    : Integer.parseInt(UssContext.getInstance(this).getSignTimer());
            interval = (timer < 1 ? 10 : timer) * 60 * 1000L;
            handler.removeCallbacks(this);
            handler.postDelayed(this, interval);
            upload();
        }
        return START_STICKY;
    }

    // 定时上报位置
    @Override
    public void run() {
        UssContext context = UssContext.getInstance(this);
        if (context.isLogOn() && context.isCanLocation()) {
            startService(new Intent(this, TimerService.class));
        }
        handler.postDelayed(this, interval);
    }

    private void upload() {
        startService(new Intent(this, UpOffLineDataService.class));
        startService(new Intent(this, UpOffLinePositionService.class));
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(this);
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }
}

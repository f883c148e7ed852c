/*
 * Downloads an APK with OkHttp on a background thread and opens the package installer when done.
 * onBind takes the URL from the binding intent's action, so the caller must bind before calling
 * DownloadBinder.start; addCallback registers the screen that receives results. download() sends
 * each new whole percentage to that callback on the main thread, then "finish", or -1 after any
 * exception. In both cases it then clears OPCApplication's download flag and stops the service.
 */
package com.dortalio.manage.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.dortalio.manage.StartActivity;
import com.dortalio.manage.common.OPCApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the update from the address in the intent's action, reports the percentage to the
 * bound screen, then offers the file for install. -1 reports a failed download.
 */
public class DownloadService extends Service {

    private final DownloadBinder binder = new DownloadBinder();
    private final Handler handler = new Handler();
    private String apkUrl;
    private StartActivity.ICallbackResult callback;
    /**
     * Volatile because the download thread writes it while isCanceled reads it from another
     * thread.
     */
    private volatile boolean canceled;

    public class DownloadBinder extends Binder {

        public void addCallback(StartActivity.ICallbackResult callback) {
            DownloadService.this.callback = callback;
        }

        public void start() {
            canceled = false;
            new Thread() {
                @Override
                public void run() {
                    download();
                }
            }.start();
        }

        public boolean isCanceled() {
            return canceled;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        apkUrl = intent.getAction();
        return binder;
    }

    private void download() {
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).execute();
            long total = response.body().contentLength();
            // The file name is fixed in the app's external files directory, so each download
            // overwrites the previous file.
            File apk = new File(getExternalFilesDir(null), "update.apk");
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long done = 0;
            int last = -1;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                // An unknown length, where contentLength is -1, reports 0 throughout; otherwise
                // 4,500,000 of 9,000,000 bytes gives 50.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Only changed values are posted, so the callback gets one report per percent
                // rather than one per 8 KB buffer.
                if (percent != last) {
                    report(last = percent);
                }
            }
            out.close();
            in.close();
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
            report("finish");
        } catch (Exception e) {
            canceled = true;
            report(-1);
        }
        OPCApplication.getInstance().setDownload(false);
        stopSelf();
    }

    /**
     * Posts through the handler so the callback runs on the main thread, since download() runs on
     * a worker thread.
     */
    private void report(final Object result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {
                        callback.OnBackResult(result);
                    }
                } catch (ClassCastException e) {
                    // 检查更新页面只接收进度
                }
            }
        });
    }
}

/*
 * Uploads stored offline records one at a time on a background thread and stops the service when
 * done. While the device is connected it fetches the first record of type "1" for the current
 * employee and app version, posts its JSON to the server and method saved with it, and deletes it
 * on success. The first failed upload ends the run.
 */
package com.dortalio.manage.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dortalio.dao.OffLineDataDao;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.rest.bean.OffLineData;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.util.RestService;
import com.dortalio.util.DisplayUtil;

public class UpOffLineDataService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new Thread() {

            @Override
            public void run() {
                try {
                    OffLineDataDao dao = new OffLineDataDao(OPCApplication
                            .getInstance());
                    // The app's version name is part of the query, so only records matched to the
                    // running version are sent.
                    String version = OPCApplication.getInstance().getPackageManager().getPackageInfo(OPCApplication.getInstance().getPackageName(), 0).versionName;
                    while (DisplayUtil.isConnect(OPCApplication.getInstance())) {
                        OffLineData data = dao
                                .getFirstOffLineDataByType(
                                        "1",
                                        UssContext.getInstance(
                                                OPCApplication.getInstance())
                                                .getEmployeeId(), version);
                        // No matching record left means nothing remains to send for this employee
                        // and version.
                        if (data == null)
                            break;
                        SaveResponse response = RestService
                                .with(UpOffLineDataService.this, data.getServer(), data.getMethod())
                                .getResponse(data.getJson(), SaveResponse.class);
                        if (response != null
                                && response.getStatus() == 1){
                            Log.i("Test", "成功上传一条离线数据");
                            // A record is deleted only after the server reports status 1. Any
                            // other reply, a null reply or an exception keeps it for a later
                            // retry.
                            dao.deleteOffLineData(data.getUuId());
                        }else{
                            Log.i("Test", "失败上传一条离线数据");
                            // Stopping here avoids fetching the same first record again straight
                            // away, since a failed record is not removed.
                            break;
                        }
                        // 每隔0.2秒上传一条
                        sleep(200);
                    }
                    UpOffLineDataService.this.stopSelf();
                } catch (Exception ex) {
                    // Any exception, including a failed version lookup, still stops the service.
                    UpOffLineDataService.this.stopSelf();
                }
            }
        }.start();
    }
}

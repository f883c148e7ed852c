/*
 * Sends stored location sign records and then stored error logs to the server on a background
 * thread, then stops the service. Each queue is read while the device is connected, a record is
 * deleted when its upload succeeds, and a count of failed uploads is passed to the next read.
 */
package com.dortalio.manage.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dortalio.bean.lbs.SignData;
import com.dortalio.dao.ErrorDao;
import com.dortalio.dao.LocationDao;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.request.SaveErrorRequest;
import com.dortalio.uss.response.BaseResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.SignService;

public class UpOffLinePositionService extends Service {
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
                    upPosition();
                    // upPosition swallows its own exceptions, so upError still runs after a
                    // failure there; an exception in upError reaches the catch below.
                    upError();
                    UpOffLinePositionService.this.stopSelf();
                } catch (Exception ex) {
                    UpOffLinePositionService.this.stopSelf();
                }
            }
        }.start();
    }

    private void upPosition() throws InterruptedException {
        try {
            LocationDao loc = new LocationDao(OPCApplication.getInstance());
            SignService sign = new SignService(OPCApplication.getInstance());
            // Grows by one for each failed record and stays the same after a deletion; it is the
            // argument to getFirst.
            int index = 0;
            while (DisplayUtil.isConnect(OPCApplication.getInstance())) {
                Log.i("Test", "UpOffLinePositionService");
                SignData data = loc.getFirst(index);
                if (data == null)
                    return;
                if (sign.sign(data)) {
                    loc.deleteLocation(data);
                } else {
                    index++;
                }
                // Waits half a second between position uploads, while error uploads wait 0.2
                // seconds.
                Thread.sleep(500);
            }
        } catch (Exception ex) {
        }
    }

    private void upError() throws InterruptedException {
        ErrorDao error = new ErrorDao(OPCApplication.getInstance());
        int index = 0;
        while (DisplayUtil.isConnect(OPCApplication.getInstance())) {
            SaveErrorRequest saveErrorRequest = error.getFirst(index);
            if (saveErrorRequest == null)
                break;
            // Every error request is sent to the same server and method, whatever was stored with
            // it.
            saveErrorRequest.setServerName("userserver");
            saveErrorRequest.setMethodName("LogError");
            BaseResponse response = RestService.with(OPCApplication.getInstance(),saveErrorRequest).getResponse(saveErrorRequest, BaseResponse.class);
            // Only status 1 deletes the record; a null or other reply moves the index on before
            // the next read.
            if(response !=null && response.getStatus() == 1){
                error.delete(saveErrorRequest);
            }else{
                index++;
            }
            // 每隔0.2秒上传一条
            Thread.sleep(200);
        }
    }
}

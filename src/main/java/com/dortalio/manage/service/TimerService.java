/*
 * Takes one location fix per start and, if it succeeded, stores it as a position record and starts
 * its upload. onStartCommand clears the shared currentLocation on OPCApplication, starts
 * RequestCurrentLocation and schedules run on the main-thread Handler. run polls that shared field
 * once a second until it is marked over or 30 polls have passed, then saves and stops the service.
 * A new start during polling resets the counter and the pending poll, so only one wait runs at a
 * time.
 */
package com.dortalio.manage.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dortalio.bean.lbs.CurrentLocation;
import com.dortalio.bean.lbs.SignData;
import com.dortalio.dao.LocationDao;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.uss.UssContext;
import com.dortalio.util.AllDate;

import java.util.UUID;

/**
 * 定时位置上报: each start takes one fix through RequestCurrentLocation, queues it in the location
 * table and starts the upload of that queue, then stops.
 */
public class TimerService extends Service implements Runnable {

    // 位置上报的签到类型，0、1为签到签退
    public static final String TYPE_POSITION = "2";

    private Handler handler = new Handler();
    private int waited;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start during an earlier wait drops that wait's pending poll, so run is never scheduled
        // twice.
        handler.removeCallbacks(this);
        waited = 0;
        // Clearing the shared result first keeps run from taking a fix left over from an earlier
        // request as this one's.
        OPCApplication.getInstance().currentLocation = null;
        startService(new Intent(this, RequestCurrentLocation.class));
        handler.postDelayed(this, 1000);
        return START_NOT_STICKY;
    }

    // 每秒查看一次定位结果，最多等30秒
    @Override
    public void run() {
        CurrentLocation location = OPCApplication.getInstance().currentLocation;
        // The first poll runs one second after the start and raises waited to 1; the 30th poll,
        // about 30 seconds in, falls through even if the fix is not over, and an unfinished fix
        // then saves nothing.
        if ((location == null || !location.isOver) && ++waited < 30) {
            handler.postDelayed(this, 1000);
            return;
        }
        // A record is written only for a finished fix where at least one of the two sources
        // succeeded; the Bd coordinates are taken when isBdIsSuccess is true, the Gd ones
        // otherwise.
        if (location != null && location.isOver && (location.isBdIsSuccess() || location.isGdIsSuccess())) {
            SignData data = new SignData();
            data.setId(UUID.randomUUID().toString());
            data.setEmployId(UssContext.getInstance(this).getEmployeeId());
            data.setSignType(TYPE_POSITION);
            data.setTime(AllDate.get24DateTime());
            data.setLatitude(String.valueOf(location.isBdIsSuccess() ? location.getBdLat() : location.getGdLat()));
            data.setLongitude(String.valueOf(location.isBdIsSuccess() ? location.getBdLon() : location.getGdLon()));
            data.setProvince(location.getProvince());
            data.setCity(location.getCity());
            data.setCounty(location.getCountry());
            data.setAddress(location.getAddress());
            new LocationDao(this).insertLocation(data);
            startService(new Intent(this, UpOffLinePositionService.class));
        }
        // The service stops whether or not a record was saved, and onDestroy then removes any poll
        // still queued.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }
}

/*
 * Counts OPCApplication.timeLength down by one each second on a Timer thread, starting when the
 * service is created, and stops the service once the value is zero or below; a value of 60 lasts
 * about 60 ticks.
 */
package com.dortalio.manage.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dortalio.manage.common.OPCApplication;

import java.util.Timer;
import java.util.TimerTask;

public class SMSService extends Service {
	Timer timer = new Timer();
	OPCApplication opcApplication;

	@Override
	public void onCreate() {
		super.onCreate();
		opcApplication = (OPCApplication) getApplication();
		TimerTask task = new TimerTask() {
			public void run() {
				if (opcApplication.timeLength <= 0) {
					SMSService.this.stopSelf();
				} else {
					opcApplication.timeLength--;
				}
			}
		};
		timer.schedule(task, 0, 1000);
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

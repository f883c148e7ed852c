/*
 * Shows a clock-in or clock-out reminder for the alert code carried in the start intent's action.
 * A worker thread loads the employee's SignSet and the matching sign record, then sends the
 * handler message 1 if the record exists, is unsigned and its alert is open, and 0 otherwise. On
 * message 1, the handler notifies only when today's weekday is enabled, and it stops the service
 * after any message. run(), posted 20 s after each start, sends message 0 as a time limit.
 */
package com.dortalio.manage.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.dortalio.bean.lbs.SignInfoDto;
import com.dortalio.bean.lbs.SignSet;
import com.dortalio.dao.SignInfoDao;
import com.dortalio.dao.SignSetDao;
import com.dortalio.manage.R;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.lbs.SignActivity;
import com.dortalio.uss.UssContext;
import com.dortalio.util.AllDate;

public class SignAlertService extends Service implements Runnable{

	// 标识，上下班提醒类型
	String action;
	SignSet set;


	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg != null && msg.what == 1){	//	发送提醒
				String today = AllDate.getDayInWeek();
				// An action containing _In gives type 0 (sign in) and _Out gives type 1 (sign
				// out); an action with neither shows nothing.
				if (action.contains("_In")) { // 上班提醒
					send(today, "0");
				} else if (action.contains("_Out")) { // 下班提醒
					send(today, "1");
				}
			}

			SignAlertService.this.stopSelf();
		};

		// Each check pairs a weekday character in today's string with its SignSet flag, from 日
		// with day7 down to 一 with day1. A flag value of 1 enables that day.
		private void send(String today, String info) {
			if(today.contains("日") && 1 == set.getDay7()){
				showNotification(info);
			}
			if(today.contains("六") && 1 == set.getDay6()){
				showNotification(info);
			}
			if(today.contains("五") && 1 == set.getDay5()){
				showNotification(info);
			}
			if(today.contains("四") && 1 == set.getDay4()){
				showNotification(info);
			}
			if(today.contains("三") && 1 == set.getDay3()){
				showNotification(info);
			}
			if(today.contains("二") && 1 == set.getDay2()){
				showNotification(info);
			}
			if(today.contains("一") && 1 == set.getDay1()){
				showNotification(info);
			}
		}

	};


	public IBinder onBind(Intent intent) {
		return null;
	}


	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent has no action to look up, so the service stops at once.
		if(intent == null){
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		action = intent.getAction();
		//	判断该条消息是否已经签到或忽略
		handler.postDelayed(this, 20*1000);	//	超出20秒，直接关闭本服务
		new Thread(){

			public void run() {
				OPCApplication opcApplication = (OPCApplication) getApplicationContext();

				SignSetDao dao = new SignSetDao(getApplicationContext());
				set = dao.getSignSet(UssContext.getInstance(opcApplication).getEmployeeId());

				SignInfoDao signInfoDao = new SignInfoDao(getApplicationContext());
				signInfoDao.updateAllDocDate();

				SignInfoDto dto = null;
				// For a _once_ action, the code is cut at index indexOf("o") - 1. For example,
				// A_In_once_ has its first o at index 5, so the code looked up is A_In.
				if(action.contains("_once_"))
					dto = signInfoDao.findSignInfoDtoByCode(UssContext.getInstance(opcApplication).getEmployeeId()
							, action.subSequence(0, action.indexOf("o")-1).toString());
				else
					dto = signInfoDao.findSignInfoDtoByCode(UssContext.getInstance(opcApplication).getEmployeeId(), action);
				Message msg = Message.obtain();
				if(dto == null || dto.getIsCloseAlert() == 1 || dto.getIsSigned() == 1){
					msg.what = 0;
				}else{
					msg.what = 1;
				}
				handler.sendMessage(msg);
			};
		}.start();
		return super.onStartCommand(intent, flags, startId);
	}

	private void showNotification(String type) {
		NotificationManager nf = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification nc  = new Notification(R.drawable.logo, "提示", System.currentTimeMillis());
		// 显示指示灯,点击便消失
		nc.flags |= Notification.FLAG_SHOW_LIGHTS;
		nc.flags |= Notification.FLAG_AUTO_CANCEL;
		nc.ledARGB = Color.BLUE;
		nc.ledOnMS = 5000;

		//	设置默认振动
		if(set.getVibration() != 0){
			nc.defaults = Notification.DEFAULT_VIBRATE;
		}
		//	通知声音设置
		if (set.getSound() == 0) { // 系统音乐
			nc.sound = Uri.parse(getString(R.string.sign_sound_url));
		} else if(set.getSound() == 1){ // 手机默认音乐
			nc.defaults |= Notification.DEFAULT_SOUND;
		} else {
			nc.sound = null;
		}
		RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_sign);
		views.setTextViewText(R.id.notify_title, "打卡通知");
		if(type.equals("1")){	//	需要签退
			views.setTextViewText(R.id.notify_info, "亲，下班了，点我打卡签退吧");
		}else{	//	需要签到
			views.setTextViewText(R.id.notify_info, "亲，要上班了，点我打卡签到吧");
		}

		nc.contentView = views;

		Intent intent = new Intent(this, SignActivity.class);
		intent.putExtra("SignType", type);	//	1：签退  0：签到
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// SignType extra with the newest type.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		nc.contentIntent = pi;
		// The fixed id 0 makes each new reminder replace the previous one.
		nf.notify(0 , nc);
	}

	/**
	 * Message 0 makes the handler stop the service without showing a notification.
	 */
	@Override
	public void run() {
		Message msg =Message.obtain();
		msg.what = 0;
		handler.sendMessage(msg);
	}



}

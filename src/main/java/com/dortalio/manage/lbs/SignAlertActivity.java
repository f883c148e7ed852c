/*
 * Edits one employee's sign-in reminder settings (SignSet) and reschedules the daily sign alarms
 * to match them. initData creates the DAO and loads the record in the background; fillSet then
 * copies it into the widgets. Each click on a widget writes its state straight back into the
 * shared set field. The OK button runs saveSets, which on a new thread cancels and re-creates the
 * alarms for every sign record and only then stores the set. Because the set stays null until
 * loading finishes, the screen relies on initSignSets completing before the settings are used.
 */
package com.dortalio.manage.lbs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.dortalio.bean.lbs.SignInfoDto;
import com.dortalio.bean.lbs.SignSet;
import com.dortalio.dao.SignInfoDao;
import com.dortalio.dao.SignSetDao;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivityForOneButton;
import com.dortalio.manage.service.SignAlertService;
import com.dortalio.uss.UssContext;
import com.dortalio.util.AllDate;

import java.util.List;

public class SignAlertActivity extends BaseActivityForOneButton {

    /**
     * Seven day flags, mapped one-to-one onto day1..day7 of the set and stored as 1 (checked) or
     * 0.
     */
    CheckBox box1, box2, box3, box4, box5, box6, box7;
    CheckBox isopen;
    /**
     * Advance-reminder switches feeding ahead1..ahead3, which openSignAlert reads to decide which
     * early alarms to schedule.
     */
    CheckBox time1, time2, time3;
    /**
     * Sound choice stored as a code: s_yy is 0, s_def is 1 and s_no is 2.
     */
    RadioButton s_yy, s_def, s_no;
    /**
     * Vibration stored as 1 for v_y and 0 for v_n.
     */
    RadioButton v_y, v_n;

    SignSetDao signDao;
    /**
     * Assigned on the UI thread in onPostExecute, changed by onClick, and read by the save thread
     * in saveSets.
     */
    SignSet set;

    /**
     * Shared by openSignAlert and closeSignAlert so that they schedule and cancel through the same
     * service.
     */
    AlarmManager alarmMgr;

    @Override
    public void findView() {
        setContentView(R.layout.lbs_sign_alert);
        box1 = (CheckBox) findViewById(R.id.sign_alert_1);
        box2 = (CheckBox) findViewById(R.id.sign_alert_2);
        box3 = (CheckBox) findViewById(R.id.sign_alert_3);
        box4 = (CheckBox) findViewById(R.id.sign_alert_4);
        box5 = (CheckBox) findViewById(R.id.sign_alert_5);
        box6 = (CheckBox) findViewById(R.id.sign_alert_6);
        box7 = (CheckBox) findViewById(R.id.sign_alert_7);

        isopen = (CheckBox) findViewById(R.id.sign_alert_isopen);

        s_yy = (RadioButton) findViewById(R.id.sign_alert_yy);
        s_def = (RadioButton) findViewById(R.id.sign_alert_default);
        s_no = (RadioButton) findViewById(R.id.sign_alert_silence);

        v_y = (RadioButton) findViewById(R.id.sign_alert_vibration_y);
        v_n = (RadioButton) findViewById(R.id.sign_alert_vibration_n);

        time1 = (CheckBox) findViewById(R.id.sign_alert_time_1);
        time2 = (CheckBox) findViewById(R.id.sign_alert_time_2);
        time3 = (CheckBox) findViewById(R.id.sign_alert_time_3);


        alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

        super.findView();
    }

    @Override
    public void setListenner() {
        super.setListenner();

        box1.setOnClickListener(this);
        box2.setOnClickListener(this);
        box3.setOnClickListener(this);
        box4.setOnClickListener(this);
        box5.setOnClickListener(this);
        box6.setOnClickListener(this);
        box7.setOnClickListener(this);

        isopen.setOnClickListener(this);

        s_yy.setOnClickListener(this);
        s_def.setOnClickListener(this);
        s_no.setOnClickListener(this);

        v_y.setOnClickListener(this);
        v_n.setOnClickListener(this);

        time1.setOnClickListener(this);
        time2.setOnClickListener(this);
        time3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The OK button saves and finishes at once, while the save itself keeps running on its own
        // thread after the screen closes.
        switch (v.getId()) {
            case R.id.top_one_button_ok:
                saveSets();
                finish();
                break;
            case R.id.sign_alert_1:
                if (box1.isChecked())
                    set.setDay1(1);
                else
                    set.setDay1(0);
                break;
            case R.id.sign_alert_2:
                if (box2.isChecked())
                    set.setDay2(1);
                else
                    set.setDay2(0);
                break;
            case R.id.sign_alert_3:
                if (box3.isChecked())
                    set.setDay3(1);
                else
                    set.setDay3(0);
                break;
            case R.id.sign_alert_4:
                if (box4.isChecked())
                    set.setDay4(1);
                else
                    set.setDay4(0);
                break;
            case R.id.sign_alert_5:
                if (box5.isChecked())
                    set.setDay5(1);
                else
                    set.setDay5(0);
                break;
            case R.id.sign_alert_6:
                if (box6.isChecked())
                    set.setDay6(1);
                else
                    set.setDay6(0);
                break;
            case R.id.sign_alert_7:
                if (box7.isChecked())
                    set.setDay7(1);
                else
                    set.setDay7(0);
                break;
            // The three sound buttons each write a fixed code, the same codes that fillSet maps
            // back to a selection.
            case R.id.sign_alert_yy:
                set.setSound(0);
                break;
            case R.id.sign_alert_default:
                set.setSound(1);
                break;
            case R.id.sign_alert_silence:
                set.setSound(2);
                break;
            case R.id.sign_alert_vibration_y:
                set.setVibration(1);
                break;
            case R.id.sign_alert_vibration_n:
                set.setVibration(0);
                break;
            case R.id.sign_alert_time_1:
                if (time1.isChecked())
                    set.setAhead1(1);
                else
                    set.setAhead1(0);
                break;
            case R.id.sign_alert_time_2:
                if (time2.isChecked())
                    set.setAhead2(1);
                else
                    set.setAhead2(0);
                break;
            case R.id.sign_alert_time_3:
                if (time3.isChecked())
                    set.setAhead3(1);
                else
                    set.setAhead3(0);
                break;
            case R.id.sign_alert_isopen:
                if (isopen.isChecked())
                    set.setIsopen(1);
                else
                    set.setIsopen(0);
                break;
        }
    }

    /**
     * Any stored flag other than 1 leaves its box unchecked. Vibration 0 selects v_n and any other
     * value selects v_y. Sound 0 and 1 pick s_yy and s_def, and every other code falls through to
     * s_no.
     */
    private void fillSet(SignSet set) {
        this.box1.setChecked(set.getDay1() == 1);
        this.box2.setChecked(set.getDay2() == 1);
        this.box3.setChecked(set.getDay3() == 1);
        this.box4.setChecked(set.getDay4() == 1);
        this.box5.setChecked(set.getDay5() == 1);
        this.box6.setChecked(set.getDay6() == 1);
        this.box7.setChecked(set.getDay7() == 1);

        this.isopen.setChecked(set.getIsopen() == 1);

        this.time1.setChecked(set.getAhead1() == 1);
        this.time2.setChecked(set.getAhead2() == 1);
        this.time3.setChecked(set.getAhead3() == 1);

        if (set.getVibration() == 0) {
            this.v_y.setChecked(false);
            this.v_n.setChecked(true);
        } else {
            this.v_y.setChecked(true);
            this.v_n.setChecked(false);
        }

        if (set.getSound() == 0)
            this.s_yy.setChecked(true);
        else if (set.getSound() == 1)
            this.s_def.setChecked(true);
        else
            this.s_no.setChecked(true);
    }

    /**
     * Runs off the UI thread because it queries the database and the alarm service. The alarms are
     * rebuilt from the in-memory set before the set is written, so they follow the edited values.
     */
    private void saveSets() {
        new Thread() {
            @Override
            public void run() {
                reInitSignAlert();
                signDao.saveOrUpdateSignSet(set);
            }
        }.start();
    }

    @Override
    public void initData() {
        super.initData();

        signDao = new SignSetDao(opcApplication);

        title.setText(getResources().getString(R.string.sign_alarm));

        topButton.setText(getResources().getString(R.string.save));

        initSignSets();
    }

    /**
     * The record is loaded in doInBackground and handed to fillSet only on the UI thread, as
     * widgets must be touched there.
     */
    private void initSignSets() {
        new AsyncTask<Void, Void, SignSet>() {
            @Override
            protected SignSet doInBackground(Void... voids) {
                // Loaded by employee id; an employee without settings gets the defaults stored.
                // A null result leaves set unassigned and the widgets at their layout defaults.
                return signDao.checkInit(UssContext.getInstance(opcApplication)
                        .getEmployeeId());
            }

            @Override
            protected void onPostExecute(SignSet signSet) {
                super.onPostExecute(signSet);
                if (signSet != null) {
                    set = signSet;
                    fillSet(set);
                }
            }
        }.execute();
    }

    /**
     * 根据提醒策略，重新初始化签到提醒闹钟
     */
    protected void reInitSignAlert() {
        //查询签到主表
        SignInfoDao dao = new SignInfoDao(opcApplication);
        // For each sign record, all of its alarms are cancelled first, so switching a reminder off
        // removes it. They are re-created only when isopen is nonzero.
        List<SignInfoDto> list = dao.findAll();
        for (SignInfoDto dto : list) {
            closeSignAlert(dto.getActionCode());
            if (set.getIsopen() != 0) {
                openSignAlert(dto);
            }
        }
    }

    /**
     * @param dto 根据签到信息，提醒提前提醒策略，提前提醒签到闹钟
     */
    private void openSignAlert(SignInfoDto dto) {

        //判断签到类型 ，签入Or签出
        boolean isIn = dto.getSignType().equals("In");
        //提前时间
        int downTime0 = 10;
        // Offsets passed to AllDate.calTimePlusLong. For "In" records the three advance offsets
        // become -10, -20 and -30 from the end time, while downTime0 stays +10. For any other type
        // they stay +10, +20 and +30 from the start time, and downTime0 is set to 0.
        int downTime1 = 10;
        int downTime2 = 20;
        int downTime3 = 30;
        //通过签到类型，得到不同的签到时间
        String time;
        //签入
        if (isIn) {
            downTime1 = -downTime1;
            downTime2 = -downTime2;
            downTime3 = -downTime3;
            time = dto.getEndTime();
        } else {//签出
            downTime0 = 0;
            time = dto.getStartTime();
        }

        //规则正常，提醒
        Intent intent = new Intent(SignAlertActivity.this, SignAlertService.class);
        intent.setAction(dto.getActionCode());
        // Request code 2 is shared by the main alarm of every record; the intent action, which is
        // part of PendingIntent matching, keeps each record's alarm separate.
        final PendingIntent pendingIntent = PendingIntent.getService(this, 2, intent, Integer.valueOf(2));
        // The main alarm fires at the chosen time and repeats every 1000*60*60*24 = 86,400,000 ms,
        // that is, once a day.
        long triggerTime = AllDate.getTriggerTime(time);

        //默认正常打卡,准时闹钟---正常闹响
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, 1000 * 60 * 60 * 24, pendingIntent);
        //提前好几分钟...
        if (set != null) {
            if (set.getAhead1() == 1) {
                //偏移10分钟闹响
                Intent intent_9_50 = new Intent(this, SignAlertService.class);
                // Suffixes _once_1.._once_3 (and _once_0 below) give each early alarm its own
                // action under the shared request code 3, so that closeSignAlert can rebuild and
                // cancel each one.
                intent_9_50.setAction(dto.getActionCode() + "_once_1");
                final PendingIntent pendingIntent_9_50 = PendingIntent.getService(this, 3, intent_9_50, Integer.valueOf(3));
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, AllDate.calTimePlusLong(time, downTime1), 1000 * 60 * 60 * 24, pendingIntent_9_50);
            }

            if (set.getAhead2() == 1) {
                //偏移20分钟闹响
                Intent intent_9_40 = new Intent(this, SignAlertService.class);
                intent_9_40.setAction(dto.getActionCode() + "_once_2");
                final PendingIntent pendingIntent_9_40 = PendingIntent.getService(this, 3, intent_9_40, Integer.valueOf(3));
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, AllDate.calTimePlusLong(time, downTime2), 1000 * 60 * 60 * 24, pendingIntent_9_40);
            }

            if (set.getAhead3() == 1) {
                //偏移30分钟闹响
                Intent intent_9_30 = new Intent(this, SignAlertService.class);
                intent_9_30.setAction(dto.getActionCode() + "_once_3");
                final PendingIntent pendingIntent_9_30 = PendingIntent.getService(this, 3, intent_9_30, Integer.valueOf(3));
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, AllDate.calTimePlusLong(time, downTime3), 1000 * 60 * 60 * 24, pendingIntent_9_30);
            }
        }
        // Only "In" records keep downTime0 nonzero, so only they get the extra _once_0 alarm.
        if (downTime0 != 0) {
            //签入时的默认提醒
            Intent intent_9_20 = new Intent(this, SignAlertService.class);
            intent_9_20.setAction(dto.getActionCode() + "_once_0");
            final PendingIntent pendingIntent_9_20 = PendingIntent.getService(this, 3, intent_9_20, Integer.valueOf(3));
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, AllDate.calTimePlusLong(time, downTime0), 1000 * 60 * 60 * 24, pendingIntent_9_20);
        }

    }

    /**
     * Cancelling only matches an alarm when the rebuilt intent has the same action and request
     * code as openSignAlert used: code 2 for the main alarm and code 3 for the early ones.
     */
    private void closeSignAlert(String actionCode) {
        Intent intent = new Intent(this, SignAlertService.class);
        intent.setAction(actionCode);
        PendingIntent pendingIntent = PendingIntent.getService(this, 2, intent, Integer.valueOf(2));
        //取消原状态
        alarmMgr.cancel(pendingIntent);
        //取消提前提醒闹铃
        for (int i = 0; i < 4; i++) {
            // i runs from 0 to 3, covering all four suffixes _once_0 to _once_3 that openSignAlert
            // can schedule, whether or not they were set.
            Intent once_intent = new Intent(this, SignAlertService.class);
            once_intent.setAction(actionCode + "_once_" + i);
            PendingIntent once_pendingIntent = PendingIntent.getService(this, 3, once_intent, Integer.valueOf(3));
            alarmMgr.cancel(once_pendingIntent);
        }

    }
}

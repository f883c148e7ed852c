/*
 * Unlocks the app with a saved gesture pattern and then logs the stored account in again. The
 * pattern view reports each finished drawing to the listener, which checks it against the saved
 * pattern. A match starts login(). A miss counts toward a limit of five, which triggers a
 * 30-second lockout run through mHandler and a CountDownTimer. login() clears stored location and
 * load flags and calls the employee service on a background thread. On success it saves menus and
 * starts the network listener service, then opens the main screen; otherwise it falls back to the
 * full login screen, as the forget and other-account links do.
 */
package com.dortalio.manage.rest;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.baidu.location.LocationClient;
import com.dortalio.bean.Menu;
import com.dortalio.dao.EnumDao;
import com.dortalio.manage.LoginActivity;
import com.dortalio.manage.MainActivity;
import com.dortalio.manage.R;
import com.dortalio.manage.broadcast.CommandReceiver;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.service.NetListenerService;
import com.dortalio.myview.LockPatternUtils;
import com.dortalio.myview.LockPatternView;
import com.dortalio.myview.LockPatternView.Cell;
import com.dortalio.response.LoginResponse;
import com.dortalio.response.MeunsResponse;
import com.dortalio.uss.util.GsonUtils;
import com.dortalio.uss.widget.XProgressDialog;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.EmployeeService;

import java.util.List;

/**
 * Activity that unlocks with a gesture; most fields are used on the main thread, but the login
 * task's background step also reads pre, app, username and password and writes loginResponse.
 */
public class UnlockGesturePasswordActivity extends Activity {

    /**
     * 显示toast
     */
    private Toast mToast;

    /**
     * Milliseconds a wrong pattern stays on screen before mClearPatternRunnable clears it; used
     * only while fewer than five counted failures have built up.
     */
    private static final int sleepTime = 2000;
    /**
     * 手势密码连续输入错误的次数
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    /**
     * 计数器，用于手势锁定
     */
    private CountDownTimer mCountdownTimer = null;
    /**
     * 消息处理
     */
    private Handler mHandler = new Handler();
    LocationClient mLocationClient = null;
    /**
     * 应用对象
     */
    OPCApplication app;
    /**
     * 手势视图
     */
    private LockPatternView mLockPatternView;

    /**
     * 账号
     */
    private TextView currentAccount;

    /**
     * 手势动画
     */
    private Animation mShakeAnim;

    /**
     * 清除绘制的图案
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };
    /**
     * 进度对话框
     */
    XProgressDialog dialog;
    /**
     * 登录响应类，
     */
    LoginResponse loginResponse;

    //手势密码的提示文本
    private TextView mHeadTextView;

    /**
     * Preferences file "loginvalue" opened in multi-process mode; it holds the saved username and
     * password and the login and location flags that login() resets.
     */
    SharedPreferences pre;
    /**
     * username is read once in onCreate; password is read from pre only when a correct pattern
     * starts login().
     */
    String username, password;


    /**
     * One Toast is reused so a new message replaces the one showing instead of queueing behind it;
     * the first call creates it centred on screen.
     */
    private void showToast(CharSequence message) {
        if (null == mToast) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);

        } else {
            mToast.setText(message);
        }
        mToast.show();
    }


    /**
     * The pattern view calls this listener while the user draws; only onPatternDetected, at the
     * end of a drawing, changes any state.
     */
    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener =
            new LockPatternView.OnPatternListener() {
                @Override
                public void onPatternStart() {
                    // Cancels a clear still pending from an earlier wrong attempt, so it cannot
                    // wipe the pattern being drawn now.
                    mLockPatternView.removeCallbacks(mClearPatternRunnable);
                    patternInProgress();
                }

                @Override
                public void onPatternCleared() {
                    mLockPatternView.removeCallbacks(mClearPatternRunnable);
                }

                @Override
                public void onPatternCellAdded(List<Cell> pattern) {

                }

                @Override
                public void onPatternDetected(List<Cell> pattern) {
                    if (pattern == null) {
                      return;
                    }
                    // A new LockPatternUtils is built from the application object for each check,
                    // and checkPattern compares the drawing with the saved pattern.
                    LockPatternUtils lockPatternUtils = new LockPatternUtils(app);
                    if (lockPatternUtils.checkPattern(pattern)) {

                         mLockPatternView
                           .setDisplayMode(LockPatternView.DisplayMode.Correct);
                        // A correct pattern leaves the failure counter untouched and goes straight
                        // to login.
                        login();
                    } else {
                        mLockPatternView
                                .setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        // Drawings shorter than four cells only show a length toast and do not
                        // count as failures.
                        if (pattern.size() >= 4) {
                            mFailedPatternAttemptsSinceLastTimeout++;
                            // Five tries are allowed, so the third counted miss gives 5 - 3 = 2
                            // tries left. retry drops below zero only if more misses arrive in the
                            // two seconds before the lockout disables the view, and then the
                            // header is left as it was.
                            int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
                            if (retry >= 0) {
                                // At zero the too-many-attempts toast is shown as well, and the
                                // header reads zero tries left.
                                if (retry == 0)
                                    showToast("输入错误次数过多");
                                mHeadTextView.setText("还可以输入" + retry + "次");
                                mHeadTextView.setTextColor(Color.RED);
                                mHeadTextView.startAnimation(mShakeAnim);
                            }

                        } else {
                            showToast("输入长度不够,请重试");
                        }
                        // At five or more counted misses the wrong pattern stays visible and the
                        // lockout runs two seconds later. Any pending lockout is removed first, so
                        // only one is ever scheduled. Below five, the pattern clears after
                        // sleepTime.
                        if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
                            mHandler.removeCallbacks(attemptLockout);
                            mHandler.postDelayed(attemptLockout, 2000);
                        } else {
                            mLockPatternView.postDelayed(mClearPatternRunnable,
                                    sleepTime);
                        }

                    }

                }

                // Called at every pattern start; its empty body means starting a drawing does
                // nothing beyond cancelling the pending clear.
                private void patternInProgress() {
                }
            };
    /**
     * 手势显示连续错误的锁定计数。
     */
    Runnable attemptLockout = new Runnable() {
        @Override
        public void run() {
            // The view is cleared and disabled so no pattern can be drawn until the countdown
            // finishes.
            mLockPatternView.clearPattern();
            mLockPatternView.setEnabled(false);
            // Each tick shows the whole seconds left minus one. A tick with 30001 ms left shows
            // 29. A tick with 1500 ms left computes 0 and switches the header back to the white
            // draw prompt.
            mCountdownTimer = new CountDownTimer(30001L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
                    if (secondsRemaining > 0) {
                        mHeadTextView.setText(secondsRemaining + "秒后重试");
                    } else {
                        mHeadTextView.setText("请绘制手势密码");
                        mHeadTextView.setTextColor(Color.WHITE);
                    }
                }

                @Override
                public void onFinish() {
                    // Only here is the view re-enabled and the counter reset, so the next counted
                    // miss shows 5 - 1 = 4 tries left.
                    mLockPatternView.setEnabled(true);
                    mFailedPatternAttemptsSinceLastTimeout = 0;
                }
            }.start();

        }
    };


    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, because Android needs window
        // features set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_unlock);
        app = (OPCApplication) getApplicationContext();
        mLockPatternView = (LockPatternView) this
                .findViewById(R.id.gesturepwd_unlock_lockview);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
        currentAccount = (TextView) findViewById(R.id.gesturepwd_unlock_currentAccount);
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        pre = this.getSharedPreferences("loginvalue", MODE_MULTI_PROCESS);
        // Gives an empty string when no username is saved; the value is shown as the current
        // account and later sent unchanged to the login call.
        username = pre.getString("username", "");
        currentAccount.setText(username);
        // The forget link opens the full login screen with a fade and finishes this activity, so
        // going back does not return to the gesture screen.
        findViewById(R.id.gesturepwd_unlock_forget).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(UnlockGesturePasswordActivity.this, LoginActivity.class);
                UnlockGesturePasswordActivity.this.startActivity(it);
                UnlockGesturePasswordActivity.this.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                UnlockGesturePasswordActivity.this.finish();
            }
        });
        // The other-account link behaves exactly like the forget link.
        findViewById(R.id.gesturepwd_unlock_elseAccout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(UnlockGesturePasswordActivity.this, LoginActivity.class);
                UnlockGesturePasswordActivity.this.startActivity(it);
                UnlockGesturePasswordActivity.this.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                UnlockGesturePasswordActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /*
     * 进行登录
     * */
    private void login() {
        // Without a connection the activity finishes after the toast and opens no other screen.
        if (!DisplayUtil.isConnect(app)) {
            showToast("网络无连接，请检查网络");
            this.finish();
            return;
        }
        password = pre.getString("password", "");
        if (!DisplayUtil.isConnect(app)) {
            showToast("网络无连接，请检查网络");
            this.finish();
            return;
        }
        password = pre.getString("password", "");
        // onPreExecute shows the progress dialog on the main thread, doInBackground calls the
        // service and stores state, and onPostExecute picks the next screen.
        AsyncTask<Void, Void, LoginResponse> task = new AsyncTask<Void, Void, LoginResponse>() {


            @Override
            protected LoginResponse doInBackground(Void... params) {

                // Each key is written and committed on its own before the request, so the location
                // history and load-success flags are cleared even if the login fails or returns
                // null.
                pre.edit().putString("LatitudeStrOld", null).commit();
                pre.edit().putString("LongitudeStrOld", null).commit();
                pre.edit().putString("LastLocationTime", null).commit();
                pre.edit().putInt("StayTime", 0).commit();
                pre.edit().putInt("LastPositionStatus", 0).commit();
                pre.edit().putBoolean("IsLoadEunmSuccess", false).commit();
                pre.edit().putBoolean("IsLoadStepSuccess", false).commit();
                pre.edit().putBoolean("IsLoadPointSuccess", false).commit();
                pre.edit().putBoolean("IsLoadDynamicSuccess", false).commit();
                // The network call runs here on the background thread; onPostExecute treats a null
                // result as a failure.
                LoginResponse response = EmployeeService.getInstance(app).Login(username, password);
                if (response != null) {
                    // Status 1 is the only value treated as success, both here and in
                    // onPostExecute.
                    if (response.getStatus() == 1) {
                        loginResponse = response;
                        // Menus are set on the application object first, then persisted through
                        // saveMenus from that same object.
                        app.setMenus(response.getResult().getMenus2());
                        saveMenus(app.getMenus());
                        // The "IsLogining" key is prefixed with the version string from
                        // DisplayUtil, so each app version keeps its own flag.
                        PreferencesUtils.putBoolean(app, DisplayUtil.getVersion(app) + "IsLogining", true);
                        pre.edit().putBoolean("IsLogin", true).commit();
                        //接收到后台签到时间间隔
                        int signtime = Integer.parseInt(loginResponse.getResult().getSignTimer());
                        // SignTimer arrives as text and is parsed to an int; a non-numeric value
                        // makes parseInt throw NumberFormatException on the background thread.
                        PreferencesUtils.putInt(app, "SignTimer", signtime);
                        // The parsed interval goes to the network listener service as the "Timer"
                        // extra.
                        netServiceStart(signtime);
                    }
                }
                return response;
            }

            @Override
            protected void onPostExecute(LoginResponse result) {
                super.onPostExecute(result);
                // dialog was created in onPreExecute, so it is non-null here.
                dialog.dismiss();
                // A null result covers a failed call; the user is sent back to the full login
                // screen.
                if (result == null) {
                    showToast("登录失败");
                    Intent it = new Intent(UnlockGesturePasswordActivity.this, LoginActivity.class);
                    UnlockGesturePasswordActivity.this.startActivity(it);
                    UnlockGesturePasswordActivity.this.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    UnlockGesturePasswordActivity.this.finish();
                    return;
                } else {
                    loginResponse = result;
                    if (loginResponse.getStatus() == 1) {

                        Intent it = new Intent(UnlockGesturePasswordActivity.this, MainActivity.class);
                        it.putExtra("Activity", "LoginActivity");
                        UnlockGesturePasswordActivity.this.startActivity(it);
                        UnlockGesturePasswordActivity.this.overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                        UnlockGesturePasswordActivity.this.finish();
                    } else {
                        dialog.dismiss();
                        // Any status other than 1 shows the server's message, then returns to the
                        // login screen.
                        showToast(loginResponse.getMsg());
                        Intent it = new Intent(UnlockGesturePasswordActivity.this, LoginActivity.class);
                        UnlockGesturePasswordActivity.this.startActivity(it);
                        UnlockGesturePasswordActivity.this.overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                        UnlockGesturePasswordActivity.this.finish();
                    }
                }


            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is created once and reused if login runs again.
                if (dialog == null)
                    dialog = new XProgressDialog(UnlockGesturePasswordActivity.this);
                dialog.setMessage(getResources().getString(R.string.waiting));
                dialog.show();
            }

        };
        task.execute();
    }


    @Override
    protected void onDestroy() {
        // Cancels a scheduled lockout and a running countdown, so neither one touches the views
        // after the activity is destroyed.
        mHandler.removeCallbacks(attemptLockout);
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 打开定时器
     */
    private void openAlarm() {
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, CommandReceiver.class);
        intent.setAction("openservice");
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        long firstime = SystemClock.elapsedRealtime();
        // SignTimer is read as minutes and turned into milliseconds, and anything under one minute
        // falls back to ten minutes. Example: 5 gives 300000 ms, 0 gives 600000 ms. loginResponse
        // must already hold a result here.
        int signtime = Integer.parseInt(loginResponse.getResult().getSignTimer()) * 60 * 1000;
        if (signtime < 60000) {
            signtime = 10 * 60 * 1000;
        }
        // The first broadcast is set 15 seconds past the current wall-clock time and repeats at
        // the computed interval.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 15 * 1000, signtime, pi);

    }

    /**
     * 关闭定时器
     */
    private void closeAlarm() {
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, CommandReceiver.class);
        intent.setAction("openservice");
        // The same receiver class, action and request code as in openAlarm make this PendingIntent
        // match that one, so cancel removes the repeating alarm.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        am.cancel(pi);
    }

    /**
     * 启动网络监听服务
     */
    private void netServiceStart(int Timer) {
        Intent intent = new Intent(this,
                NetListenerService.class);
        // The "ReSet" action tells the service which request this is, and Timer carries the
        // SignTimer value as parsed, without the minute conversion used in openAlarm.
        intent.setAction("ReSet");
        intent.putExtra("Timer", Timer);
        this.startService(intent);
    }

    /**
     * The menu list is wrapped in a MeunsResponse and serialised to JSON with GsonUtils. EnumDao
     * then stores it under the key "Menus" together with the wrapper's class name.
     */
    void saveMenus(List<Menu> values) {
        EnumDao ed = new EnumDao(app);
        MeunsResponse response = new MeunsResponse();
        response.setMenus(values);
        String data = GsonUtils.toJson(response);
        ed.insertEnum(data, "Menus", "com.dortalio.response.MeunsResponse");
    }
}

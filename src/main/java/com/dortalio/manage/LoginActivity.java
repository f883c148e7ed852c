/*
 * Drives the login screen: it gathers the user name and password, checks the network and the
 * configured server host, and sends a LoginRequest through RestService. On success the static
 * setLoginSuccess persists the account fields, menus and sign-in limits, restarts
 * NetListenerService and then opens MainActivity, replacing this screen. The other buttons and the
 * options menu lead to registration, the experience screen, password recovery, host settings or
 * web pages. setLoginSuccess takes a Context rather than using this activity, so callers elsewhere
 * can pass isDemo and reuse the same persistence steps.
 */
package com.dortalio.manage;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.bean.Menu;
import com.dortalio.bean.lbs.SignInfoDto;
import com.dortalio.dao.EnumDao;
import com.dortalio.dao.SignInfoDao;
import com.dortalio.dao.SignSetDao;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.init.ExperienceActivity;
import com.dortalio.manage.init.FindPassWordActivity;
import com.dortalio.manage.init.HostActivity;
import com.dortalio.manage.init.RegisterActivity;
import com.dortalio.manage.service.NetListenerService;
import com.dortalio.manage.service.TimerService;
import com.dortalio.request.LoginRequest;
import com.dortalio.response.LoginResponse;
import com.dortalio.response.MeunsResponse;
import com.dortalio.uss.UssConstant;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.util.GsonUtils;
import com.dortalio.uss.util.RestService;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.Encrypt;
import com.dortalio.webservice.EmployeeService;

import java.util.ArrayList;

/**
 * Lifecycle hooks findView, setListenner and initData are overridden from BaseActivity; views must
 * be bound in findView before listeners are attached in setListenner.
 */
public class LoginActivity extends BaseActivity {
    EditText userName, password;
    Button ok, egistration;
    LinearLayout tel;
    TextView findPass, telNum;
    /**
     * Obtained in findView and used only by openAlarm and closeAlarm to schedule or cancel the
     * TimerService PendingIntent.
     */
    AlarmManager alarmMgr;

    /**
     * Inflates the layout and binds every view before calling super.findView, so the base class
     * sees a content view already set; the up arrow is disabled because this is an entry screen.
     */
    @Override
    public void findView() {
        setContentView(R.layout.user_login);
        userName = (EditText) findViewById(R.id.activity_login_username);
        password = (EditText) findViewById(R.id.activity_login_password);
        ok = (Button) findViewById(R.id.activity_login_login);
        egistration = (Button) findViewById(R.id.activity_login_egistration);
        findPass = (TextView) findViewById(R.id.activity_login_textView);
        telNum = (TextView) this.findViewById(R.id.login_telNum);
        tel = (LinearLayout) findViewById(R.id.login_tel);
        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The typeface is set before the transformation so the masked password field keeps the
        // default font instead of the one the input type would otherwise give it.
        password.setTypeface(Typeface.DEFAULT);
        password.setTransformationMethod(new PasswordTransformationMethod());
        super.findView();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }
    @Override
    protected void onResume(){
        super.onResume();
    	
    }
    @Override
    public void setListenner() {
        ok.setOnClickListener(this);
        egistration.setOnClickListener(this);
        findPass.setOnClickListener(this);
        tel.setOnClickListener(this);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void initData() {
        super.initData();
        userName.setText(UssContext.getInstance(this).getUserName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        // Each branch starts a different screen; only the login and find-password branches depend
        // on a configured server host.
        switch (v.getId()) {
            case R.id.activity_login_login:
                // Checked first so no request is built while offline; the toast is shown and
                // nothing else happens.
                if (!DisplayUtil.isConnect(opcApplication)) {
                    showToast(getResources().getString(R.string.check_net));
                    return;
                }
                // A null or empty host sends the user to HostActivity instead, since the request
                // has no server to go to.
                if (UssContext.getInstance(this).getHost() != null && !UssContext.getInstance(this).getHost().equals("") && UssContext.getInstance(this).getHost().length() != 0) {
                    login();
                } else {
                    showToast("请设置服务器地址");
                    startActivity(new Intent(LoginActivity.this, HostActivity.class));
                    LoginActivity.this.overridePendingTransition(
                            android.R.anim.fade_in, android.R.anim.fade_out);

                }
                break;
            case R.id.activity_login_egistration:
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.login_tel:
                intent = new Intent(LoginActivity.this, ExperienceActivity.class);
                startActivity(intent);
                LoginActivity.this.overridePendingTransition(
                        android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.activity_login_textView:
                if (UssContext.getInstance(this).getHost() != null && !UssContext.getInstance(this).getHost().equals("") && UssContext.getInstance(this).getHost().length() != 0) {
                    // The typed password is cleared before leaving for recovery, so a stale value
                    // is not left in the field on return.
                    password.setText("");
                    intent = new Intent(LoginActivity.this, FindPassWordActivity.class);
                    startActivity(intent);
                    LoginActivity.this.overridePendingTransition(
                            android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    showToast("请设置服务器地址");
                    intent = new Intent(LoginActivity.this, HostActivity.class);
                    startActivity(intent);
                    LoginActivity.this.overridePendingTransition(
                            android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
        }
    }

    /**
     * Reads the raw field text once into finals so the callback stores exactly what was sent, even
     * if the fields change while the request runs.
     */
    private void login() {
        final String strUserName = userName.getText().toString();
        final String strPassword = password.getText().toString();
        LoginRequest request = new LoginRequest(this, strUserName)
                .setPassword4SourceCode(strPassword);

        // The progress dialog blocks the screen until the response arrives; the result comes back
        // through onSuccess or onFail.
        RestService.with(this).newCall(request).showProgressDialog(true)
                .execute(LoginResponse.class, new RestService.OnSyncListener<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        // State is saved before MainActivity starts so that screen can read the
                        // stored user, menus and limits; finish then takes the login screen off
                        // the back stack.
                        LoginActivity.setLoginSuccess(LoginActivity.this, strUserName,
                                strPassword, response, false);
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("Activity", "LoginActivity");
                        startActivity(intent);
                        overridePendingTransition(
                                android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }
                    @Override
                    public void onFail(LoginResponse response) {
                        // A null response means nothing usable came back, so a generic hint covers
                        // network and credential causes; otherwise the server's own message is
                        // shown.
                        if (response == null) {
                            showToast("登录失败，请检查网络是否畅通，用户名、密码是否正确");
                        } else {
                            showToast(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Order matters: menus are saved first, then the UssContext fields are committed, and only
     * then are sign limits, sign settings and services set up using the employee id read back from
     * the context.
     */
    public static void setLoginSuccess(Context context, String strUserName, String strPassword,
                                       LoginResponse response, boolean isDemo) {
        LoginActivity.saveMenus(response.getResult().getMenus2());
        UssContext success = UssContext.getInstance(context);
        success.setUserName(strUserName);
        success.setPassword(Encrypt.MD5(strPassword));
        success.setEaseUserName(response.getResult().getEaseUserID());
        // The ease password is an MD5 of whatever getPassword returns after the previous line, not
        // of the raw text.
        success.setEasePassWord(Encrypt.MD5(success.getPassword()));
        success.setAccountId(response.getResult().getAccountId());
        success.setEmployeeId(response.getResult().getEmployeeId());
        success.setEmployeeName(response.getResult().getEmployeeName());
        success.setCorpId(response.getResult().getCorpId());
        success.setLogOn(true);
        success.setDemo(isDemo);
        success.setIsAdmin(response.getResult().getIsAdmin());
        success.setIsSignMark(response.getResult().getIsSignMark());
        success.setSignTimer(response.getResult().getSignTimer());
        success.setIsSignInPhoto(response.getResult().getIsSignInPhoto());
        success.setIsSignOutPhoto(response.getResult().getIsSignOutPhoto());
        success.setPhotoSize(response.getResult().getPhotoSize());
        success.setIsWaterMark(response.getResult().getIsWaterMark());
        success.setAccessToken(response.getResult().getAccessToken());
        success.setHuanXinKey(response.getResult().getHuanXinAppKey());
        success.commit();
        // 上下班时段，签到提醒按它们触发
        SignInfoDao signInfoDao = new SignInfoDao(context);
        // Existing rows are wiped first so limits from a previous user never survive; if the
        // response has no limits the table stays empty.
        signInfoDao.deleteAll();
        if (response.getResult().getSignLimits() != null) {
            for (SignInfoDto signInfoDto : response.getResult().getSignLimits()) {
                // Each limit is stamped with the current employee id and time before the list is
                // saved in one call.
                signInfoDto.setEmployeeId(success.getEmployeeId());
                signInfoDto.setDocdate(AllDate.getCurrentTime());
            }
            signInfoDao.saveSignInfoDtoList(response.getResult().getSignLimits());
        }
        new SignSetDao(context).checkInit(success.getEmployeeId());
        // 手势解锁时用这组账号登录
        context.getSharedPreferences("loginvalue", Context.MODE_MULTI_PROCESS).edit()
                .putString("username", strUserName).putString("password", success.getPassword()).commit();

        EmployeeService.getInstance(OPCApplication.getInstance()).changeUpLocationStatus(
                response.getResult().getIsTodayMark());
        // The sign timer string is parsed here, so a null or non-numeric value throws
        // NumberFormatException after the account data is already committed.
        netServiceStart(context, Integer.parseInt(success.getSignTimer()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Schedules TimerService to repeat, first firing 15 seconds from now.
     */
    private void openAlarm() {
        Intent i = new Intent(LoginActivity.this, TimerService.class);
        PendingIntent pi = PendingIntent.getService(this, 0,
                i, 0);
        int timer = Integer.parseInt(UssContext.getInstance(this).getSignTimer());
        // The sign timer is in minutes: a value of 5 gives 5 * 60 * 1000 = 300000 ms. A value of 0
        // gives 0 ms, below the one-minute floor, so the interval becomes 600000 ms (ten minutes).
        long interval = timer * 60 * 1000;
        if (interval < 60 * 1000) {
            interval = 10 * 60 * 1000;
        }
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 15 * 1000, interval, pi);
    }

    @SuppressWarnings("unused")
    private void closeAlarm() {
        Intent i = new Intent(LoginActivity.this, TimerService.class);
        PendingIntent pi = PendingIntent.getService(this, 0,
                i, 0);
        alarmMgr.cancel(pi);
    }

    /**
     * The "ReSet" action with the parsed timer value tells NetListenerService to reset using the
     * new interval; startService delivers it whether or not the service is already running.
     */
    private static void netServiceStart(Context context, int timer) {
        Intent i = new Intent(context,
                NetListenerService.class);
        i.setAction("ReSet");
        i.putExtra("Timer", timer);
        context.startService(i);
    }

    /**
     * Menus are wrapped in a MeunsResponse and stored as JSON under the key "Menus", with the
     * class name, so they can be read back and deserialized later. They are also kept in the
     * application object for immediate use.
     */
    private static void saveMenus(ArrayList<Menu> menus) {

        EnumDao enumDao = new EnumDao(OPCApplication.getInstance());
        MeunsResponse response = new MeunsResponse();
        response.setMenus(menus);

        enumDao.insertEnum(GsonUtils.toJson(response), "Menus",
                MeunsResponse.class.getName());
        OPCApplication.getInstance().setMenus(menus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing, so this activity stays
        // alive and back does not return to a screen behind it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    /**
     * The last three items all open WebActivity with the item's title and a URL from UssConstant;
     * only the address item opens host settings.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_address:
                intent = new Intent(LoginActivity.this, HostActivity.class);
                startActivity(intent);
                LoginActivity.this.overridePendingTransition(
                        android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            case R.id.action_domain_info:
                intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("title", item.getTitle().toString());
                intent.putExtra("url", UssConstant.getPMCompanyUrl() );
                startActivity(intent);
                LoginActivity.this.overridePendingTransition(
                        android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            case R.id.action_product_info:
                intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("title", item.getTitle().toString());
                intent.putExtra("url", UssConstant.getPMProductUrl());
                startActivity(intent);
                LoginActivity.this.overridePendingTransition(
                        android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            case R.id.action_sale_info:
                intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("title", item.getTitle().toString());
                intent.putExtra("url", UssConstant.getPMSaleUrl());
                startActivity(intent);
                LoginActivity.this.overridePendingTransition(
                        android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

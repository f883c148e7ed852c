/*
 * Lets a user request an SMS check code for a phone number, then trade the number and code for an
 * experience account and log straight into it. onClick sends the code-label tap to getCheckCode
 * and the button tap to getAccount; a successful getAccount passes its response to login, which
 * saves the returned host, logs in and opens MainActivity. The resend countdown is kept in the
 * shared opcApplication.timeLength. This activity sets it to 60 and afterwards only reads it: a
 * Timer posts to the handler every 800 ms, and the handler redraws the label. onResume reschedules
 * that redraw when a countdown is still positive.
 */
package com.dortalio.manage.init;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dortalio.manage.LoginActivity;
import com.dortalio.manage.MainActivity;
import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.service.SMSService;
import com.dortalio.request.LoginRequest;
import com.dortalio.response.ExperienceAccountResponse;
import com.dortalio.response.LoginResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.util.RestService;
import com.dortalio.uss.widget.XProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ExperienceActivity extends BaseActivity {

    EditText tel;
    EditText code;
    TextView requestCode;
    Button button;
    XProgressDialog dialog;
    Timer timer;
    SaveResponse response;
    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, the main
     * thread. The timer thread posts empty messages here because views may only be touched on that
     * thread. Each message redraws the label from timeLength; for example, 42 becomes "42" plus
     * the second string. At 0 or below the send-code text comes back, which is what getCheckCode's
     * guard checks for.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (opcApplication.timeLength > 0) {
                requestCode.setText(opcApplication.timeLength + getResources().getString(R.string.second));
            } else {
                requestCode.setText(getResources().getString(R.string.user_send_check_code));
            }
        }

        ;
    };

    @Override
    public void findView() {

        // The layout has to be inflated before the findViewById calls below, or they would return
        // null.
        setContentView(R.layout.user_experience);
        tel = (EditText) findViewById(R.id.activity_find_tel);
        code = (EditText) findViewById(R.id.activity_find_code);
        requestCode = (TextView) super.findViewById(R.id.find_requestCode);
        button = (Button) super.findViewById(R.id.activity_find_findpassword);

        super.findView();
        toolbar.setTitle("快速体验");
    }

    @Override
    public void setListenner() {
        button.setOnClickListener(this);
        requestCode.setOnClickListener(this);

        super.setListenner();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the two ids below are handled here, and any
        // other id falls through.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.find_requestCode:
                getCheckCode();
                break;
            case R.id.activity_find_findpassword:
                getAccount();
                break;

        }
    }


    private void getCheckCode() {
        // The label text acts as the state. A request goes out only while the label shows the
        // send-code text; while it shows a countdown such as "37秒", taps are ignored.
        if (!requestCode.getText().toString().equals(getResources().getString(R.string.user_send_check_code))) {
            return;
        }
        try {
            final String telStr = tel.getText().toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Mobile", telStr);
            RestService.central(ExperienceActivity.this, "SmsServer", "SendCheckCode")
                    .newCall(jsonObject).showProgressDialog(true)
                    .execute(SaveResponse.class, new RestService.OnSyncListener<SaveResponse>() {
                        @Override
                        public void onSuccess(SaveResponse response) {
                            // 如果返回的状态码小于0，说明失败，直接返回。
                            if (response.getStatus() < 0) {
                                showToast(response.getMsg());
                                return;
                            }
                            showToast(String.format(getResources().getString(R.string.success), getResources().getString(R.string.user_send_check_code)));
                            // The counter and label are set at once, so the guard in getCheckCode
                            // blocks repeat taps before the first timer tick redraws the label.
                            opcApplication.timeLength = 60;
                            requestCode.setText("60秒");
                            Intent intent = new Intent(ExperienceActivity.this, SMSService.class);
                            startService(intent);

                            // The task runs on the Timer's own thread, so it only posts to the
                            // handler. It still posts once timeLength reaches 0, so the label
                            // returns to the send-code text, and then it cancels the timer.
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(0);
                                    if (opcApplication.timeLength <= 0)
                                        timer.cancel();
                                }
                            };
                            timer = new Timer();
                            // A delay of 0 gives an immediate redraw, then one every 800 ms. Each
                            // successful send replaces the timer field with a new Timer.
                            timer.schedule(timerTask, 0, 800);


                        }

                        @Override
                        public void onFail(SaveResponse response) {
                            if (response == null) {
                                showToast("获取验证码失败");
                            } else {
                                showToast(response.getMsg());
                            }
                        }
                    });
        } catch (Exception e) {
        }

    }

    private void getAccount() {
        // The phone number is checked first and then the code. The first empty field shakes and
        // shows a not-null toast naming that field, and no request is sent.
        if (tel.getText().toString().equals("")) {
            Animation animation = AnimationUtils.loadAnimation(ExperienceActivity.this, R.anim.shake);
            tel.startAnimation(animation);
            showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.user_mobile)));
            return;
        }
        if (code.getText().toString().equals("")) {
            Animation animation = AnimationUtils.loadAnimation(ExperienceActivity.this, R.anim.shake);
            code.startAnimation(animation);
            showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.user_check_code)));
            return;
        }

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Mobile", tel.getText().toString());
            jsonObject.put("Verification", code.getText().toString());
            // The number and the entered code go to the ExperienceAccount call; only its success
            // moves on to login.
            RestService.central(ExperienceActivity.this, "AppServer", "ExperienceAccount")
                    .newCall(jsonObject).showProgressDialog(true)
                    .execute(ExperienceAccountResponse.class, new RestService.OnSyncListener<ExperienceAccountResponse>() {
                        @Override
                        public void onSuccess(ExperienceAccountResponse response) {
                            login(response);
                        }

                        @Override
                        public void onFail(ExperienceAccountResponse response) {
                            if (response == null) {
                                showToast("获取体验账号失败");
                            } else {
                                showToast(response.getMsg());
                            }
                        }
                    });
        } catch (Exception e) {
        }


    }

    private void login(final ExperienceAccountResponse response){
        // The host from the account result is set and saved before the login request is built and
        // sent.
        UssContext.getInstance(ExperienceActivity.this).setHost(response.getResult().getHost());
        UssContext.getInstance(this).saveHostAddress();
        final String userName = response.getResult().getAccount();
        final String password = response.getResult().getPassword();
        // The account name and plain password from the same result make up the LoginRequest; they
        // are also kept final for use in the callback.
        LoginRequest request = new LoginRequest(this, userName).setPassword4SourceCode(password);
        RestService.with(ExperienceActivity.this).newCall(request)
                .showProgressDialog(true)
                .execute(LoginResponse.class, new RestService.OnSyncListener<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        // The login is recorded through LoginActivity.setLoginSuccess with the
                        // same name and password, with true as the last argument. MainActivity is
                        // then told, through the "Activity" extra, that it was opened as if from
                        // LoginActivity.
                        LoginActivity.setLoginSuccess(ExperienceActivity.this,userName,password,loginResponse,true);
                        Intent intent = new Intent(ExperienceActivity.this, MainActivity.class);
                        intent.putExtra("Activity", "LoginActivity");
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        // finish() removes this screen, so pressing back in MainActivity does not
                        // return here.
                        finish();
                    }

                    @Override
                    public void onFail(LoginResponse response) {
                        if (response == null) {
                            showToast("登录失败，请检查网络是否畅通，用户名、密码是否正确");
                        } else {
                            showToast(response.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A countdown that is still running gets a new redraw task on resume. It is scheduled only
        // if this instance has already created a timer, meaning a code was sent from this
        // activity.
        if (opcApplication.timeLength > 0) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                    if (opcApplication.timeLength <= 0)
                        timer.cancel();
                }
            };
            if (timer != null) {
                timer.schedule(timerTask, 0, 800);
            }

        }
    }

}

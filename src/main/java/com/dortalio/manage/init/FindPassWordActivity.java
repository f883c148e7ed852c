/*
 * A password-reset screen. The user asks for an SMS check code and then submits the phone number,
 * the code and a new password twice. The code request runs EmployeeService in an AsyncTask that
 * shows a lazily created progress dialog. On success it sets the shared opcApplication.timeLength
 * to 60 and starts an 800 ms Timer, and the handler redraws the code label from that value.
 * onResume reschedules the redraw when a countdown is still positive. The reset button checks the
 * fields locally and then sends a ResetPassword request through RestService, closing the screen on
 * success.
 */
package com.dortalio.manage.init;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.service.SMSService;
import com.dortalio.request.ResetPassWordRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.util.RestService;
import com.dortalio.uss.widget.XProgressDialog;
import com.dortalio.webservice.EmployeeService;

import java.util.Timer;
import java.util.TimerTask;

public class FindPassWordActivity extends BaseActivity {

    EditText tel;
    EditText code;
    EditText password1;
    EditText password2;
    TextView textView;
    TextView title;
    Button button;
    XProgressDialog dialog;//获取验证码的progressDialog
    Timer timer;
    SaveResponse response;

    String edialogType = "";

    /**
     * Bound to the main thread when the activity is built. Each message shows the remaining
     * seconds, or the send-code text once timeLength is 0 or less, and that text is what
     * re-enables the request in onClick.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (opcApplication.timeLength > 0) {
                textView.setText(opcApplication.timeLength + getResources().getString(R.string.second));
            } else {
                textView.setText(getResources().getString(R.string.user_send_check_code));
            }
        }

        ;
    };

    @Override
    public void findView() {

        setContentView(R.layout.user_findpassword);
        tel = (EditText) findViewById(R.id.activity_find_tel);
        code = (EditText) findViewById(R.id.activity_find_code);
        textView = (TextView) super.findViewById(R.id.find_requestCode);
        title = (TextView) super.findViewById(R.id.unvisit_top_title);
        button = (Button) super.findViewById(R.id.activity_find_findpassword);
        password1 = (EditText) findViewById(R.id.find_password1);
        password2 = (EditText) findViewById(R.id.find_password2);
        // Setting Typeface.DEFAULT keeps the normal font on the two password fields while
        // PasswordTransformationMethod masks the characters.
        password1.setTypeface(Typeface.DEFAULT);
        password1.setTransformationMethod(new PasswordTransformationMethod());
        password2.setTypeface(Typeface.DEFAULT);
        password2.setTransformationMethod(new PasswordTransformationMethod());

        super.findView();
        // The title is set after super.findView(), the same order ExperienceActivity uses.
        toolbar.setTitle(getResources().getString(R.string.user_reset_password));

    }

    @Override
    public void setListenner() {
        button.setOnClickListener(this);
        textView.setOnClickListener(this);

        super.setListenner();

        tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_checkupdate_ok:
                code.setText(response.getResult());
                break;
            case R.id.find_requestCode:
                // A tap while the label shows a countdown does nothing; only the send-code text
                // lets a request through.
                if (!textView.getText().toString().equals(getResources().getString(R.string.user_send_check_code))) {
                    return;
                }
                // The number is read here on the main thread, and the final copy is what the
                // background task uses.
                final String telStr = tel.getText().toString();


                // onPreExecute shows the dialog on the main thread, and doInBackground makes the
                // blocking service call off it. onPostExecute runs on the main thread again, so it
                // may dismiss the dialog and update views.
                new AsyncTask<String, Void, SaveResponse>() {

                    @Override
                    protected SaveResponse doInBackground(String... params) {
                        return EmployeeService.getInstance(opcApplication).requestSMSCode(telStr);
                    }

                    @Override
                    protected void onPostExecute(SaveResponse saveResponse) {
                        super.onPostExecute(saveResponse);
                        dialog.dismiss();
                        // A null result is reported as the network being unavailable; a negative
                        // status shows the server's message instead.
                        if (saveResponse == null) {
                            showToast(getString(R.string.network_unavailable));
                            return;
                        }
                        // 如果返回的状态码小于0，说明失败，直接返回。
                        if (saveResponse.getStatus() < 0) {
                            showToast(saveResponse.getMsg());
                            return;
                        }
                        showToast(String.format(getResources().getString(R.string.success), getResources().getString(R.string.user_send_check_code)));
                        // Setting the counter and label together blocks further taps at once. The
                        // task below posts once more at 0 so the label resets, then cancels its
                        // timer.
                        opcApplication.timeLength = 60;
                        textView.setText("60秒");
                        Intent intent = new Intent(FindPassWordActivity.this, SMSService.class);
                        startService(intent);

                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0);
                                if (opcApplication.timeLength <= 0)
                                    timer.cancel();
                            }
                        };
                        timer = new Timer();
                        // The first redraw is immediate, then one follows every 800 ms.
                        timer.schedule(timerTask, 0, 800);

                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The dialog is built once and reused by later requests from the same
                        // activity.
                        if (dialog == null) {
                            dialog = new XProgressDialog(FindPassWordActivity.this);
                            dialog.setMessage(getResources().getString(R.string.waiting));
                        }
                        dialog.show();
                    }
                }.execute();

                break;

            case R.id.activity_find_findpassword:
                // Checks run in a fixed order: phone, first password, repeat password, match, then
                // code. For example, "abc" against "abd" passes both empty checks, then shakes
                // password2 and shows the mismatch toast, and no request is sent.
                if (tel.getText().toString().equals("")) {
                    Animation animation = AnimationUtils.loadAnimation(FindPassWordActivity.this, R.anim.shake);
                    tel.startAnimation(animation);
                    showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.user_username)));
                    return;
                }
                if (password1.getText().toString().equals("")) {
                    Animation animation = AnimationUtils.loadAnimation(FindPassWordActivity.this, R.anim.shake);
                    password1.startAnimation(animation);
                    showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.user_password)));
                    return;
                }
                if (password2.getText().toString().equals("")) {
                    Animation animation = AnimationUtils.loadAnimation(FindPassWordActivity.this, R.anim.shake);
                    password2.startAnimation(animation);
                    showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.user_repeat_password)));
                    return;
                }
                if (!(password1.getText().toString().equals(password2.getText().toString()))) {
                    Animation animation = AnimationUtils.loadAnimation(FindPassWordActivity.this, R.anim.shake);
                    password2.startAnimation(animation);
                    showToast(getResources().getString(R.string.user_repeat_not_ok));
                    return;
                }
                if (code.getText().toString().equals("")) {
                    Animation animation = AnimationUtils.loadAnimation(FindPassWordActivity.this, R.anim.shake);
                    code.startAnimation(animation);
                    showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.user_check_code)));
                    return;
                }


                // The phone number is sent as the user name, and the first password field, already
                // confirmed equal to the second, is sent as the new password.
                ResetPassWordRequest resetPassWordRequest = new ResetPassWordRequest();
                resetPassWordRequest.setMethodName("ResetPassword");
                resetPassWordRequest.setServerName("UserServer");
                resetPassWordRequest.setUserName(tel.getText().toString());
                resetPassWordRequest.setVerification(code.getText().toString());
                resetPassWordRequest.setPassWord(password1.getText().toString());
                RestService.with(FindPassWordActivity.this).newCall(resetPassWordRequest).showProgressDialog(true).execute(SaveResponse.class, new RestService.OnSyncListener<SaveResponse>() {
                    @Override
                    public void onSuccess(SaveResponse response) {
                        // Success shows a reset-password toast and closes the screen. onFail below
                        // is empty, so a failed reset shows nothing from this listener.
                        showToast(String.format(getResources().getString(R.string.success), getResources().getString(R.string.user_reset_password)));
                        finish();
                    }

                    @Override
                    public void onFail(SaveResponse response) {

                    }
                });

                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume a positive countdown gets a new redraw task, but only on a timer this instance
        // has already created.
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

    /**
     * Returns the application label read from PackageManager. If that lookup throws, the stack
     * trace is printed and the fixed string "2.9" is returned.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            return manager.getApplicationLabel(manager.getPackageInfo(this.getPackageName(), 0).applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "2.9";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event is still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();

        return super.onKeyDown(keyCode, event);
    }
}

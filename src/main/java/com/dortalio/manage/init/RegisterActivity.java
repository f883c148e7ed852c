/*
 * Registers a new company together with its leader account through EmployeeService, confirmed by
 * an SMS check code. Both requesting a code and submitting check the needed fields first, then run
 * the server call in a Task subclass. The Task's onPostExecute turns a network failure or a
 * negative status into a toast and passes success to onSaved. After a code is sent, the countdown
 * lives in opcApplication.timeLength and SMSService is started; run() only redraws that value
 * every second and never lowers it itself.
 */
package com.dortalio.manage.init;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.service.SMSService;
import com.dortalio.response.SaveResponse;
import com.dortalio.webservice.EmployeeService;

/**
 * Registers a company and its first user, the leader, who then logs in with the mobile number.
 */
public class RegisterActivity extends BaseActivity implements Runnable {

    EditText corpName, leader, mobile, checkCode, password, corpBiz;
    TextView requestCode;
    Button submit;
    /**
     * Created with the activity, so it posts to the main thread; it repeats run() once a second.
     */
    private Handler handler = new Handler();

    @Override
    public void findView() {
        setContentView(R.layout.activity_register);
        corpName = (EditText) findViewById(R.id.register_corp);
        leader = (EditText) findViewById(R.id.register_leader);
        mobile = (EditText) findViewById(R.id.register_mobile);
        checkCode = (EditText) findViewById(R.id.register_code);
        password = (EditText) findViewById(R.id.register_password);
        corpBiz = (EditText) findViewById(R.id.register_biz);
        requestCode = (TextView) findViewById(R.id.register_request_code);
        submit = (Button) findViewById(R.id.register_submit);
        super.findView();
        toolbar.setTitle(getString(R.string.register_title));
    }

    @Override
    public void setListenner() {
        super.setListenner();
        requestCode.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The button's own text serves as the countdown state: only when it equals the send
            // label may another code be requested, and isEmpty also toasts if the mobile field is
            // blank.
            case R.id.register_request_code:
                // 倒计时中不再发送
                if (!requestCode.getText().toString().equals(getString(R.string.user_send_check_code))
                        || isEmpty(mobile, R.string.user_mobile)) {
                    return;
                }
                new Task() {
                    @Override
                    protected SaveResponse doInBackground(Void... params) {
                        return EmployeeService.getInstance(opcApplication).requestCentralSMSCode(text(mobile));
                    }

                    @Override
                    void onSaved(SaveResponse response) {
                        showToast(String.format(getString(R.string.success), getString(R.string.user_send_check_code)));
                        // The countdown starts at 60 seconds, and calling run() here shows the
                        // first value at once and schedules the next redraw.
                        opcApplication.timeLength = 60;
                        startService(new Intent(RegisterActivity.this, SMSService.class));
                        run();
                    }
                }.execute();
                break;
            case R.id.register_submit:
                // Company, leader, mobile, code and password are required, while corpBiz may be
                // blank; the || chain stops at the first blank field, so only that field's toast
                // appears.
                if (isEmpty(corpName, R.string.register_corp) || isEmpty(leader, R.string.register_leader)
                        || isEmpty(mobile, R.string.user_mobile) || isEmpty(checkCode, R.string.user_check_code)
                        || isEmpty(password, R.string.user_password)) {
                    return;
                }
                new Task() {
                    @Override
                    protected SaveResponse doInBackground(Void... params) {
                        return EmployeeService.getInstance(opcApplication).regis(text(corpName), text(leader),
                                text(mobile), text(checkCode), text(password), text(corpBiz), "0");
                    }

                    @Override
                    void onSaved(SaveResponse response) {
                        showToast(String.format(getString(R.string.success), getString(R.string.register_title)));
                        finish();
                    }
                }.execute();
                break;
        }
    }

    // 验证码倒计时
    @Override
    public void run() {
        // Rescheduling stops once timeLength reaches 0 or below, and restoring the send label is
        // what allows another request.
        if (opcApplication.timeLength > 0) {
            requestCode.setText(opcApplication.timeLength + getString(R.string.second));
            handler.postDelayed(this, 1000);
        } else {
            requestCode.setText(getString(R.string.user_send_check_code));
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending run() so it doesn't keep redrawing views of a destroyed screen.
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /**
     * Returns true and toasts the not_null text filled with the field's label when the trimmed
     * field is empty.
     */
    private boolean isEmpty(EditText field, int name) {
        if (text(field).length() > 0) {
            return false;
        }
        showToast(String.format(getString(R.string.not_null), getString(name)));
        return true;
    }

    /**
     * A call off the main thread; a failure shows the server's message.
     */
    private abstract class Task extends AsyncTask<Void, Void, SaveResponse> {

        abstract void onSaved(SaveResponse response);

        @Override
        protected void onPostExecute(SaveResponse response) {
            // A null response counts as a network failure, and a negative status as a refusal
            // whose server message is shown; status 0 or above reaches onSaved.
            if (response == null) {
                showToast(getString(R.string.network_unavailable));
            } else if (response.getStatus() < 0) {
                showToast(response.getMsg());
            } else {
                onSaved(response);
            }
        }
    }
}

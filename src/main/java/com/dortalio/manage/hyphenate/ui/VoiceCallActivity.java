/*
 * Displays a call screen for one peer: the nickname, the phone number and whether the call is
 * incoming or outgoing, all read from intent extras, plus a running call timer. initData starts
 * the timer from the current elapsed-realtime clock; the hang-up button stops it and closes the
 * screen, and no call API is invoked here.
 */
package com.dortalio.manage.hyphenate.ui;

import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.hyphenate.widget.MyChronometer;

/**
 * The call screen for a colleague (extras "username", "usernick", "tel", "isComingCall"), with
 * the call time.
 */
public class VoiceCallActivity extends BaseActivity {

    TextView nick, tel, state;
    MyChronometer callTime;
    Button hangup;

    @Override
    public void findView() {
        setContentView(R.layout.hx_voice_call);
        nick = (TextView) findViewById(R.id.call_nick);
        tel = (TextView) findViewById(R.id.call_tel);
        state = (TextView) findViewById(R.id.call_state);
        callTime = (MyChronometer) findViewById(R.id.call_time);
        hangup = (Button) findViewById(R.id.call_hangup);
        super.findView();
    }

    @Override
    public void setListenner() {
        super.setListenner();
        hangup.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        nick.setText(getIntent().getStringExtra("usernick"));
        tel.setText(getIntent().getStringExtra("tel"));
        // isComingCall defaults to false, so a missing extra shows the outgoing-call text.
        state.setText(getIntent().getBooleanExtra("isComingCall", false) ? R.string.call_incoming : R.string.call_outgoing);
        // Setting the base to the current elapsed time makes the shown duration start from zero
        // when start() runs.
        callTime.setBase(SystemClock.elapsedRealtime());
        callTime.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.call_hangup) {
            callTime.stop();
            finish();
        }
    }
}

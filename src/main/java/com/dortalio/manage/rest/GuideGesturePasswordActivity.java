/*
 * Entry screen for gesture-password setup. With no saved pattern it clears the lock state and
 * hands off to the creation screen. Otherwise it stays open, and its stop button clears the saved
 * pattern and records gestures as off in the shared preferences.
 */
package com.dortalio.manage.rest;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dortalio.manage.R;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.myview.LockPatternUtils;

/**
 * 手势密码指引界面
 *
 */
public class GuideGesturePasswordActivity extends Activity {

    Button stop;

    SharedPreferences pre;

    OPCApplication app;

    /**
     * 初始化界面
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        app = (OPCApplication) getApplicationContext();
        setContentView(R.layout.gesturepassword_guide);


        stop = (Button) this.findViewById(R.id.gesturepwd_guide_stop);
        // MODE_MULTI_PROCESS lets other processes that read the same preferences file see the flag
        // written here.
        pre = this.getSharedPreferences("loginvalue", MODE_MULTI_PROCESS);
        final LockPatternUtils mLockPatternUtils = new LockPatternUtils(app);

        if (!mLockPatternUtils.savedPatternExists()) {
            mLockPatternUtils.clearLock();
            // 启动手势密码设置界面
            Intent intent;
            intent = new Intent(this, CreateGesturePasswordActivity.class);
            startActivity(intent);
            // finish() drops this screen, so leaving the creation screen does not return here. The
            // rest of onCreate still runs and wires the button.
            finish();
        }

        stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no saved pattern the click does nothing and the screen stays open.
                if (mLockPatternUtils.savedPatternExists()) {
                    mLockPatternUtils.clearLock();
                    // "0" is the value that marks gestures as off under IsStartGesture.
                    pre.edit().putString("IsStartGesture", "0").commit();
                    finish();
                }
            }
        });

    }
}

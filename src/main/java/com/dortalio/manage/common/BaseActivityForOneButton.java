package com.dortalio.manage.common;

import android.widget.Button;
import android.widget.TextView;

import com.dortalio.manage.R;

/**
 * A screen whose top bar has back, a title and one button; the button's clicks reach onClick.
 */
public class BaseActivityForOneButton extends BaseActivity {

    public TextView title;
    public Button topButton;

    @Override
    public void findView() {
        super.findView();
        title = (TextView) findViewById(R.id.top_one_button_title);
        topButton = (Button) findViewById(R.id.top_one_button_ok);
    }

    @Override
    public void setListenner() {
        super.setListenner();
        topButton.setOnClickListener(this);
    }
}

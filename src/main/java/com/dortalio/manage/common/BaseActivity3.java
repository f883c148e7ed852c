package com.dortalio.manage.common;

import android.widget.TextView;

import com.dortalio.manage.R;

/**
 * A screen with the plain top bar: back and a title.
 */
public class BaseActivity3 extends BaseActivity {

    public TextView title;

    @Override
    public void findView() {
        super.findView();
        title = (TextView) findViewById(R.id.unvisit_top_title);
    }
}

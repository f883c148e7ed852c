/*
 * Shows the about screen: it sets the menu_about title and formats the app version from
 * DisplayUtil.getVersion into the about_version text.
 */
package com.dortalio.manage.rest;

import android.widget.TextView;

import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivity3;
import com.dortalio.util.DisplayUtil;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity3 {

    @Override
    public void findView() {
        setContentView(R.layout.activity_about);
        super.findView();
        title.setText(getString(R.string.menu_about));
    }

    @Override
    public void initData() {
        super.initData();
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, DisplayUtil.getVersion(this)));
    }
}

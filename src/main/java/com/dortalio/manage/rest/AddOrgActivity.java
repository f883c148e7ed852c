/*
 * Screen for adding a department: it installs its own layout ahead of the base view lookup, then
 * relabels the inherited title and top button.
 */
package com.dortalio.manage.rest;

import android.view.View;

import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseActivityForOneButton;

/**
 * function:新增部门
 */
public class AddOrgActivity extends BaseActivityForOneButton {
    @Override
    public void findView() {
        // Set before super.findView() so the content view already exists when the base lookup
        // runs.
        setContentView(R.layout.activity_addorg);
        super.findView();
    }

    @Override
    public void setListenner() {

        super.setListenner();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
    }

    @Override
    public void initData() {

        super.initData();
        title.setText("新增部门");
        topButton.setText("提交");
    }
}

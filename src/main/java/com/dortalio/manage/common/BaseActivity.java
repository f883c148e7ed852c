package com.dortalio.manage.common;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dortalio.manage.R;

/**
 * Base of the screens: onCreate runs findView (the subclass sets its layout first), setListenner
 * and initData, in that order. A layout with a toolbar gets it as the action bar, with back.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public OPCApplication opcApplication;
    public Toolbar toolbar;
    public AppBarLayout appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        opcApplication = (OPCApplication) getApplication();
        findView();
        setListenner();
        initData();
        // Keeps the title that the screen set on its toolbar over the activity's label.
        if (toolbar != null && toolbar.getTitle() != null) {
            setTitle(toolbar.getTitle());
        }
    }

    public void findView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setListenner() {
    }

    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    public void back(View v) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Dims the screen behind a popup: 1 is no dimming.
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /**
     * Undoes the dimming when a popup closes.
     */
    public class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}

/*
 * Builds the three tab pages into a pager after login and signs in to chat in the background.
 * BaseActivity calls findView before initData, so the pager and tabs exist by the time initData
 * fills the fragment and title lists that the adapter reads. The logout receiver is registered in
 * initData and removed in onDestroy. On the broadcast it clears the logged-on flag, stops the
 * network listener service and closes this screen.
 */
package com.dortalio.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dortalio.adapter.FragmentAdapter;
import com.dortalio.jsservice.ActivityManager;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.hyphenate.EaseHelper;
import com.dortalio.manage.moments.FindMain;
import com.dortalio.manage.office.OfficeMain;
import com.dortalio.manage.rest.RestMain;
import com.dortalio.manage.service.NetListenerService;
import com.dortalio.uss.UssContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen after login: the work, discover and me tabs. The "com.dortalio.logout"
 * broadcast ends the session and shows the login screen.
 */
public class MainActivity extends BaseActivity {

    ViewPager pager;
    TabLayout tabs;
    /**
     * Parallel lists: index i of fragments pairs with index i of titles, and addTab keeps them in
     * step by adding to both.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    List<String> titles = new ArrayList<String>();

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UssContext user = UssContext.getInstance(context);
            user.setLogOn(false);
            user.commit();
            stopService(new Intent(context, NetListenerService.class));
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }
    };

    @Override
    public void findView() {
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.main_pager);
        tabs = (TabLayout) findViewById(R.id.main_tabs);
        // super.findView must run after setContentView, since the base looks up the toolbar in the
        // layout just set.
        super.findView();
    }

    @Override
    public void initData() {
        super.initData();
        addTab(new OfficeMain(), R.string.main_tab_work);
        addTab(new FindMain(), R.string.main_tab_discover);
        addTab(new RestMain(), R.string.main_tab_me);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        adapter.setPageTitle(titles);
        pager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive whichever tab is shown, so
        // switching tabs does not rebuild the fragments.
        pager.setOffscreenPageLimit(2);
        tabs.setupWithViewPager(pager);
        registerReceiver(logoutReceiver, new IntentFilter("com.dortalio.logout"));
        ActivityManager.addOnlyMainActivity(this);
        // Chat login and the friend load do network work, so they run on a new thread rather than
        // the main thread. The thread is not tied to the screen's life.
        new Thread() {
            @Override
            public void run() {
                EaseHelper.getInstance().login(getApplicationContext());
            }
        }.start();
    }

    private void addTab(Fragment fragment, int title) {
        fragments.add(fragment);
        titles.add(getString(title));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }
}

package com.dortalio.manage;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dortalio.adapter.FragmentAdapter;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.manage.hyphenate.EaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen after login: the work, discover and me tabs.
 */
public class MainActivity extends BaseActivity {

    ViewPager pager;
    TabLayout tabs;
    List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void findView() {
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.main_pager);
        tabs = (TabLayout) findViewById(R.id.main_tabs);
        super.findView();
    }

    @Override
    public void initData() {
        super.initData();
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        adapter.setPageTitle(Arrays.asList(getString(R.string.main_tab_work), getString(R.string.main_tab_discover),
                getString(R.string.main_tab_me)));
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(2);
        tabs.setupWithViewPager(pager);
        new Thread() {
            @Override
            public void run() {
                EaseHelper.getInstance().login(getApplicationContext());
            }
        }.start();
    }
}

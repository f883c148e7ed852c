/*
 * Hosts the office tabs: a pager fed by FragAdapter, with a TabLayout bound to it.
 */
package com.dortalio.manage.office;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseMain;
import com.dortalio.manage.office.adapter.FragAdapter;
import com.dortalio.myview.XViewPager;

import java.util.ArrayList;
import java.util.List;

public class OfficeMain extends BaseMain {
    OfficeMainOA tabOA;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container does that.
        View view = inflater.inflate(R.layout.main_office, container, false);
        return view;
    }

    @SuppressLint("InflateParams")
    @Override
    public void findView() {
        // OfficeMainOA is the pager's page; FragAdapter receives the fragment and title lists
        // together.
        tabOA = new OfficeMainOA();
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(tabOA);

        List<String> titles = new ArrayList<String>();
        titles.add("日常办公");
        titles.add("报表");


        // Child fragment manager, since the pages are nested inside this fragment.
        FragAdapter mAdapter = new FragAdapter(getChildFragmentManager(), fragments, titles);

        // Uses getView(), so this must run after onCreateView has returned the layout.
        XViewPager viewPager = (XViewPager) getView().findViewById(R.id.viewpager);
        viewPager.setAdapter(mAdapter);

        TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        // Tabs take their labels from the adapter's page titles and follow swipes.
        tabLayout.setupWithViewPager(viewPager);

    }


    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
    }

}

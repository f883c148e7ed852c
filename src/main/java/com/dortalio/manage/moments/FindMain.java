/*
 * Shows two feed pages under tabs and opens the article editor from a header button. findView
 * builds a moments page and a blog page, pairs them with tab titles in a FragAdapter, binds the
 * TabLayout to the XViewPager and opens on the second page. setListener uses mRightLayout, so
 * findView must have run before it. onClick starts ArticleAddActivity when that button is tapped.
 */
package com.dortalio.manage.moments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dortalio.manage.R;
import com.dortalio.manage.common.BaseMain;
import com.dortalio.manage.oa.article.ArticleAddActivity;
import com.dortalio.manage.office.adapter.FragAdapter;
import com.dortalio.myview.XViewPager;

import java.util.ArrayList;
import java.util.List;

public class FindMain extends BaseMain {

    private RelativeLayout mRightLayout;
    private FindMainMoments fragMoments;
    private FindMainBlog fragBlog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_find, container, false);
    }

    @SuppressLint("InflateParams")
    @Override
    public void findView() {
        // The header button whose clicks onClick turns into the article editor.
        mRightLayout = (RelativeLayout) getView().findViewById(R.id.right_layout);
        fragMoments = new FindMainMoments();
        fragBlog = new FindMainBlog();
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        // Page order here is tab order: index 0 is moments and index 1 is blog, matching the
        // titles added below.
        fragmentList.add(fragMoments);
        fragmentList.add(fragBlog);
        List<String> title = new ArrayList<String>();
        title.add("动态");
        title.add("话题");
        // The child fragment manager is used because these pages live inside this fragment, not
        // directly in the activity.
        FragAdapter mFragAdapter = new FragAdapter(getChildFragmentManager(), fragmentList, title);
        XViewPager viewPager = (XViewPager) getView().findViewById(R.id.viewpager);
        viewPager.setAdapter(mFragAdapter);
        //需要传入ViewPager对象，我们的viewPager在xml中。
        TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Index 1 is fragBlog, so the blog page shows first; the pager and the tab are both set so
        // the page and the highlighted tab agree.
        viewPager.setCurrentItem(1);
        tabLayout.getTabAt(1).select();
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        super.setListener();
        mRightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.right_layout) {
            //写博客
            Intent intent = new Intent(getActivity(), ArticleAddActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}

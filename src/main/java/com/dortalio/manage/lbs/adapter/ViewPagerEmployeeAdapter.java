/*
 * Serves a ViewPager from a fixed list of ready-built page views, attaching a page when the pager
 * needs it and detaching it when dropped; each page's view is also its key.
 */
package com.dortalio.manage.lbs.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dortalio.manage.common.BaseActivity;

import java.util.List;

/**
 * Description：viewpaperadapter
 */
public class ViewPagerEmployeeAdapter extends PagerAdapter {

    public List<View> mListViews;
    BaseActivity activity;

    public ViewPagerEmployeeAdapter(List<View> mListViews, BaseActivity activity) {
        this.mListViews = mListViews;
        this.activity = activity;
    }


    /**
     * Removes the view at the same position instantiateItem added, so the list must keep its order
     * while pages are attached.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mListViews.get(position));
    }


    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {

        ((ViewPager) container).addView(mListViews.get(position), 0);

        // Returning the view itself as the key is what lets isViewFromObject match by identity.
        return mListViews.get(position);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

}

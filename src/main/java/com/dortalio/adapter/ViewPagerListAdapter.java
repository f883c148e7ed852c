/*
 * Supplies a ViewPager with pages taken from a caller-supplied list of views that are already
 * built. instantiateItem attaches the view at the requested index and returns that same view as
 * the page key, isViewFromObject matches keys by identity, and destroyItem detaches the view
 * again. Because getItemPosition always answers POSITION_NONE, each notifyDataSetChanged makes the
 * pager rebuild every page from the list as it is at that moment.
 */
package com.dortalio.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dortalio.manage.MainActivity;
import com.dortalio.manage.common.BaseActivity;

import java.util.List;

public class ViewPagerListAdapter extends PagerAdapter {
    /**
     * The constructors store the caller's list reference, so later edits to it change what
     * getCount and the page lookups see.
     */
    public List<View> mListViews;
    /**
     * Each constructor sets only one of these two fields, and the other stays null.
     */
    MainActivity activity;
    BaseActivity activity2;

    public ViewPagerListAdapter(List<View> mListViews, MainActivity activity) {
        this.mListViews = mListViews;
        this.activity = activity;
    }
    public ViewPagerListAdapter(List<View> mListViews, BaseActivity baseActivity) {
        this.mListViews = mListViews;
        this.activity2 = baseActivity;
    }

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
        View view = mListViews.get(position);
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    /**
     * 函数说明：解决adapter的notifyDataSetChanged();失效
     */
    @Override
    public int getItemPosition(Object object) {

        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }
}

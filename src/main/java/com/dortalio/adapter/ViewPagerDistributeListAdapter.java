/*
 * Pages through a fixed list of prebuilt views: a view is added to the ViewPager when its page is
 * instantiated and removed when the page is destroyed.
 */
package com.dortalio.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dortalio.manage.common.BaseActivity;

import java.util.List;

public class ViewPagerDistributeListAdapter extends PagerAdapter {

	/**
	 * 视图队列1
	 */
	public List<View> mListViews ;
	
	BaseActivity activity;
	
	public ViewPagerDistributeListAdapter(List<View> views,BaseActivity activity) {
		this.mListViews = views;
		this.activity=activity;
	}

	/**
	 * This removes the view at the same list position, so the list must keep its order while pages
	 * are showing.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	/**
	 * 数量
	 */
	@Override
	public int getCount() {
		return mListViews.size();
	}

	/**
	 * 实例化视图
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mListViews.get(position), 0);
		// The view itself serves as the page key, so isViewFromObject can match pages by identity.
		return mListViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}

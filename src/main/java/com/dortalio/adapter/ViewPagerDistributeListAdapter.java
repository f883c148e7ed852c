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
	 * The view is only detached from the pager. It stays in mListViews so it can be added again
	 * later.
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(mListViews.get(arg1));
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
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(mListViews.get(arg1), 0);
		return mListViews.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return arg0 == (arg1);
	}

}

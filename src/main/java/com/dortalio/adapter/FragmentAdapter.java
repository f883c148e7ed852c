/*
 * Supplies a FragmentStatePagerAdapter with fragments from a list the caller passes in, plus
 * optional page titles set later through setPageTitle; the pager asks getCount for the page total
 * and getItem for each page by position.
 */
package com.dortalio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> mFragments ;
	private List<String> mTitles;
	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
		mTitles=new ArrayList<String>();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
	
	public void setPageTitle(List<String> titles){
		mTitles=titles;
	}
	
	@Override	
	public CharSequence	getPageTitle(int position){
		// A position past the end of the title list gets an empty title, so the title list may be
		// shorter than the fragment list; before setPageTitle is called, every title is empty.
		if(mTitles.size()>position){
			return mTitles.get(position);
		}else{
			return "";
		}
	}
}

/*
 * Pages through a list of image strings and builds a new ImageFragment for each position from the
 * string at that index. FragmentStatePagerAdapter may destroy off-screen fragments and call
 * getItem again, so each call must return a fresh instance.
 */
package com.dortalio.manage.office.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dortalio.manage.office.fragment.ImageFragment;

import java.util.List;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    List<String> mDatas;

    private static final String IMAGE_URL = "image";

    public ImageViewPagerAdapter(FragmentManager fm, List mDatas) {
        super(fm);
        this.mDatas = mDatas;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(mDatas.get(position));
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }
}

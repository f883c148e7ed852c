package com.dortalio.manage.office.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dortalio.adapter.FragmentAdapter;

import java.util.List;

/**
 * The pages of a tab screen with their titles.
 */
public class FragAdapter extends FragmentAdapter {

    public FragAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        setPageTitle(titles);
    }
}

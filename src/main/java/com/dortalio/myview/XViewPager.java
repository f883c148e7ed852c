/*
 * Tab-screen pager that adds to RiLiViewPager nothing but its two constructors.
 */
package com.dortalio.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the tab screens.
 */
public class XViewPager extends RiLiViewPager {

    public XViewPager(Context context) {
        super(context);
    }

    public XViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * ViewPager subclass that adds no behavior; its constructors cover creation in code and inflation
 * from XML.
 */
package com.dortalio.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class RiLiViewPager extends ViewPager {
    public RiLiViewPager(Context context) {
        super(context);
    }

    public RiLiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

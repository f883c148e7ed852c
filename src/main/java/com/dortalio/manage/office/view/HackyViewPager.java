package com.dortalio.manage.office.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dortalio.myview.RiLiViewPager;

/**
 * The picture pager: a touch that the pager can't follow (a pinch between pictures) is dropped
 * instead of crashing.
 */
public class HackyViewPager extends RiLiViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}

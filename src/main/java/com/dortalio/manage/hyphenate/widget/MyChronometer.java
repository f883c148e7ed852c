/*
 * A Chronometer subclass whose three constructors only forward to the platform ones. Its single
 * override changes what the base class is told about window visibility, so that the visibility
 * handling built into Chronometer never sees a hidden window.
 */
package com.dortalio.manage.hyphenate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {

    public MyChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChronometer(Context context) {
        super(context);
    }

    // Always report the window as visible so the chronometer keeps ticking
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // The real visibility argument is discarded, so INVISIBLE or GONE never reaches the base
        // class.
        super.onWindowVisibilityChanged(View.VISIBLE);
    }
}

package com.dortalio.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable counterpart of XListView. The only screen that uses it, the offline maps, turns
 * pull-to-refresh and load-more off, so the list has neither.
 */
public class XExtendableListView extends ExpandableListView {

    public XExtendableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnable(boolean enable) {
    }

    public void setPullLoadEnable(boolean enable) {
    }
}

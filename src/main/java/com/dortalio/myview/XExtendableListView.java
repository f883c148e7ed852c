package com.dortalio.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable counterpart of XListView; the screens that use it turn pull-to-refresh and
 * load-more off.
 */
public class XExtendableListView extends ExpandableListView {

    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;

    public XExtendableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }
}

/*
 * Two flags, loading and refreshing, stop the listener from being called again while a request is
 * out. onUpDate clears both, so the caller must call it after each load or refresh, or no further
 * request is ever made. A load-more can start from a scroll that settles at the end or from a
 * pull-up. Both go through loadMore, so its checks apply the same way. A pull counts only if the
 * gesture began where the list could not scroll further in that direction, and the release decides
 * it by distance.
 */
package com.dortalio.uss.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortalio.uss.R;

/**
 * A list that asks its listener for a refresh when pulled down at the top and, with load-more
 * on, for the next page when a scroll comes to rest at its end or it is pulled up there.
 * onUpDate ends either once the data is in.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private TextView footer;
    /**
     * Matches whether the footer is attached; setPullLoadEnable keeps the two in step.
     */
    private boolean pullLoadEnable;
    private boolean loading;
    private boolean refreshing;
    /**
     * -1 means no pull is being tracked; a real Y is stored only when the gesture began at that
     * edge.
     */
    private float downY = -1;
    private float upY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setText(R.string.xlistview_footer_more);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        // The footer is added or removed only on a change, so it is never added twice or removed
        // when absent.
        if (enable && !pullLoadEnable) {
            addFooterView(footer, null, false);
        } else if (!enable && pullLoadEnable) {
            removeFooterView(footer);
        }
        pullLoadEnable = enable;
    }

    public void onUpDate() {
        loading = false;
        refreshing = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This fires on every settle at the end, including when all items fit on screen;
        // loadMore's busy flag blocks the repeats.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            loadMore();
        }
    }

    private void loadMore() {
        if (pullLoadEnable && !loading && !refreshing && listener != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            loading = true;
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // canScrollVertically(-1) is false only at the top, so only a gesture that starts
                // there can become a pull-down; the same holds for the bottom below.
                downY = canScrollVertically(-1) ? -1 : event.getY();
                upY = canScrollVertically(1) ? -1 : event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 在顶部下拉超过一定距离时刷新
                if (downY >= 0 && event.getY() - downY > getResources().getDisplayMetrics().density * 80
                        && listener != null && !refreshing) {
                    // The threshold is 80 dp; at density 2.0 the finger must travel more than 160
                    // pixels. refreshing stays true until onUpDate.
                    refreshing = true;
                    listener.onRefresh();
                }
                // 在底部上拉超过一定距离时加载下一页
                if (upY >= 0 && upY - event.getY() > getResources().getDisplayMetrics().density * 80) {
                    // Unlike the refresh, this leaves the listener, enable and busy checks to
                    // loadMore.
                    loadMore();
                }
                // Cleared after each release so a stored start never carries into the next
                // gesture.
                downY = -1;
                upY = -1;
                break;
        }
        // The parent still gets every event, so normal scrolling and clicks work alongside the
        // pull checks.
        return super.onTouchEvent(event);
    }
}

/*
 * Sets a ListView's height to the total height of all its rows plus the dividers between them, so
 * the list shows every row without scrolling itself.
 */
package com.dortalio.manage.office.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class UtilTools {

    /**
     * @param listView 动态设置listview的高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // Passing null as convertView forces a new view for each row, so every row is measured
            // on its own.
            View listItem = listAdapter.getView(i, null, listView);
            // A MeasureSpec of 0 is UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are count minus one dividers between rows. For example, three rows of 50 px with a
        // 2 px divider give 150 + 2 × 2 = 154.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);

        listView.setLayoutParams(params);
    }

}

/*
 * Plain holder with one public TextView field and no behavior.
 */
package com.dortalio.myview;

import android.widget.TextView;

public class ViewHolder {
    public TextView textView;
}

/*
 * AlertDialog subclass that adds no behavior; both constructors forward to AlertDialog, the
 * two-argument one also passing a theme resource id.
 */
package com.dortalio.myview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

public class SelectDialog extends AlertDialog {
    public SelectDialog(Context context, int theme) {
        super(context, theme);
    }

    public SelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}

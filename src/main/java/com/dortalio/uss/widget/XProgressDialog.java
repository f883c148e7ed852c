package com.dortalio.uss.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The modal "please wait" dialog with a message, shown while a call runs.
 */
public class XProgressDialog extends ProgressDialog {

    public XProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }
}

/*
 * Stand-in for the EaseUI chat kit's alert, which no registry here serves: a small dialog that
 * shows a message and closes on OK.
 */
package com.hyphenate.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;

public class EaseAlertDialog extends AlertDialog {

    public EaseAlertDialog(Context context, int msgId) {
        super(context);
        setMessage(context.getString(msgId));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
    }
}

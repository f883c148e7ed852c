/*
 * Reads the pixel width and height of the default display through the WindowManager system
 * service; both methods fill a fresh DisplayMetrics on each call, so results follow the current
 * orientation.
 */
package com.dortalio.uss.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
    public static int getScreenWidth(Context context) {
        WindowManager wm  = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    
    public static int getScreenHeight(Context context) {
        WindowManager wm  = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}

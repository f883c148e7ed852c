package com.dortalio.manage.office.view;

import java.text.DecimalFormat;

public class Utility {
    /**
     * Rounds to one decimal with the default locale's symbols, e.g. 3.14 gives "3.1".
     */
    public static String formatFloat(double d) {
        DecimalFormat df = new DecimalFormat("0.0");
        String data = df.format(d);
        return data;
    }

    /**
     * 计算数值的十进制数量级（如 0.5 为 -1，5 为 0，50 为 1）
     */
    public static int getScale(float scale) {
        // 0 and every value from 1 up to but not including 10 give 0; a negative value takes the
        // scale of its size.
        if ((scale == 0 | scale >= 1) & scale < 10) {
            return 0;
        } else if (scale >= 10) {
            // Each division by 10 adds one, e.g. 250 to 25 to 2.5 gives 2.
            return 1 + getScale(scale / 10);
        } else if (scale < 0) {
            return getScale(-scale);
        } else {
            return getScale(scale * 10) - 1;
        }

    }
}

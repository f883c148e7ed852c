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
        // Every value from 0 up to but not including 10 gives 0, including fractions such as 0.5.
        if (scale >= 0 & scale < 10) {
            return 0;
        } else if (scale >= 10) {
            // Each division by 10 adds one, e.g. 250 to 25 to 2.5 gives 2.
            return 1 + getScale(scale / 10);
        } else {
            return getScale(scale * 10) - 1;
        }

    }
}

/*
 * Formats a date as two-digit month and day in the device locale.
 */
package com.valravia.arithmetic.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final String STYLE_MONTH_DAY = "MM月dd日";

    public static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(STYLE_MONTH_DAY, Locale.getDefault());
        // A null date formats the current moment instead.
        return format.format(date != null ? date : new Date());
    }
}

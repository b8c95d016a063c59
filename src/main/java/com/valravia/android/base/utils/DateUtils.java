/*
 * Formats dates with SimpleDateFormat in the default locale, and turns a count of seconds into
 * "mm:ss" text.
 */
package com.valravia.android.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理工具类
 */
public class DateUtils {

    /**
     * The pattern gives month and day fields, each followed by a literal character, then the hour,
     * minute and second digits run together.
     */
    public static final String STYLE_MONTH_DAY = "MM\u6708dd\u65e5HHmmss";

    /**
     * 根据指定的格式来格式化日期的字符串
     */
    public static String format(Date date, String style) {
        // Builds a new formatter on each call, because SimpleDateFormat keeps internal state.
        SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 格式化日期时间戳
     */
    public static String format(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(STYLE_MONTH_DAY, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 格式化剩余秒数
     *
     * @param seconds 总秒数(小于一小时)
     * @return 剩余分钟数和剩余秒数的格式化字符串(00:00)
     */
    public static String formatSeconds(final int seconds) {
        StringBuilder builder = new StringBuilder();
        // For example, 125 gives 2 minutes and 5 seconds, so "02:05". 3600 gives "60:00", because
        // minutes are never carried into hours.
        int minutes = seconds / 60;
        appendZero(builder, minutes);
        builder.append(":");
        int second = seconds % 60;
        appendZero(builder, second);

        return builder.toString();
    }

    /**
     * Pads to two digits: 7 becomes "07", 0 or any negative value becomes "00", and values of 10
     * or more are written as they are.
     */
    private static void appendZero(StringBuilder builder, int value) {
        if (value > 9) {
            builder.append(value);
        } else if (value > 0) {
            builder.append("0");
            builder.append(value);
        } else {
            builder.append("00");
        }
    }
}

/*
 * Formats a duration in seconds as Chinese hours, minutes and seconds, leaving out any unit that
 * is zero.
 */
package com.valravia.kousuan.module_common.utils;

public class TimeUtils {

    private static final int HOUR_IN_SEC = 60 * 60;
    private static final int MIN_IN_SEC = 60;

    public static String formatDuration(long duration) {
        // The value is cast to int and its sign dropped, so -90 formats like 90. E.g. 3725 gives
        // 1小时2分5秒, 3600 gives 1小时, and 0 gives an empty string.
        int sec = (int) duration;
        if (sec < 0) {
            sec = -sec;
        }

        int hours = 0;
        int mins = 0;

        if (sec >= HOUR_IN_SEC) {
            hours = sec / HOUR_IN_SEC;
            sec -= hours * HOUR_IN_SEC;
        }

        if (sec >= MIN_IN_SEC) {
            mins = sec / MIN_IN_SEC;
            sec -= mins * MIN_IN_SEC;
        }
        final StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (mins > 0) {
            sb.append(mins).append("分");
        }
        if (sec > 0) {
            sb.append(sec).append("秒");
        }
        return sb.toString();
    }
}

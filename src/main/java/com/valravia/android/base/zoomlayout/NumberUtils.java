/*
 * Static helpers for comparing floats and doubles within a tolerance and for clamping a value into
 * a range.
 */
package com.valravia.android.base.zoomlayout;

/**
 * Number Utils.
 */

public class NumberUtils {

    public static final float FLOAT_EPSILON = 0.001f;
    public static final double DOUBLE_EPSILON = 0.001;

    public static boolean isEqual(float value1, float value2) {
        return isEqual(value1, value2, FLOAT_EPSILON);
    }

    /**
     * Exact comparison runs first because equal infinities subtract to NaN, and NaN fails the
     * tolerance test. Otherwise the absolute difference decides: 1.0f and 1.0005f differ by
     * 0.0005, which is within 0.001, so they count as equal.
     */
    public static boolean isEqual(float value1, float value2, float epsilon) {
        return Float.compare(value1, value2) == 0 || Math.abs(value1 - value2) <= epsilon;
    }

    public static boolean isEqual(double value1, double value2) {
        return isEqual(value1, value2, DOUBLE_EPSILON);
    }

    public static boolean isEqual(double value1, double value2, double epsilon) {
        return Double.compare(value1, value2) == 0 || Math.abs(value1 - value2) <= epsilon;
    }

    /**
     * The upper bound is applied first and the lower bound second, so when min > max the result is
     * min. For example, clamp(0, 5, 3) gives 3 and clamp(0, -2, 3) gives 0.
     */
    public static float clamp(float min, float value, float max) {
        return Math.max(min, Math.min(value, max));
    }

    public static long clamp(long min, long value, long max) {
        return Math.max(min, Math.min(value, max));
    }

    public static int clamp(int min, int value, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public static double clamp(double min, double value, double max) {
        return Math.max(min, Math.min(value, max));
    }
}

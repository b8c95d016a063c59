package com.valravia.android.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/sp/px conversions.
 */
public class ScreenUtil {

    /**
     * Screen size in pixels.
     */
    public static class Screen {
        public int width;
        public int height;

        public Screen(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static Screen getScreenSize(Context context) {
        // The size is that of the current display metrics of the given context.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Screen(dm.widthPixels, dm.heightPixels);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 28px at density 2.75 gives 10.18 + 0.5, which is 10dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity also carries the user's font size setting, so sp values follow it while dp
        // values do not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}

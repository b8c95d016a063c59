package com.valravia.plugins.share.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures for the share dialog.
 */
public class DisplayUtils {

    public static int getScreenWidthPixels(Context context) {
        // Current width in pixels, not dp, so it changes when the screen rotates.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}

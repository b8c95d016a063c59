package com.valravia.android.base.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Status bar helpers.
 */
public class StatusBarUtil {

    /**
     * Sets the colour of the status bar icons and text.
     *
     * @param dark true for dark text (on a light status bar), false for light text
     */
    public static void setStatusTextColor(boolean dark, Window window) {
        // The light status bar flag exists only from Android 6.0 (API 23); earlier versions are
        // left unchanged.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        // Read-modify-write keeps the other system UI flags already set on the decor view.
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}

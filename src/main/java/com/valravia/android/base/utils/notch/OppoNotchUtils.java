package com.valravia.android.base.utils.notch;

import android.content.Context;

import com.valravia.android.base.utils.Logger;

/**
 * OPPO 刘海屏辅助类
 */
public class OppoNotchUtils {
    private static final String TAG = OppoNotchUtils.class.getSimpleName();

    /**
     * ColorOS declares the heteromorphism (notch) screen as a system feature.
     */
    public static boolean hasNotch(Context context) {
        try {
            // Any failure of the query counts as no notch.
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Logger.e(TAG, "hasNotch Exception");
            return false;
        }
    }
}

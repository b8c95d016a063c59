package com.valravia.android.base.utils.notch;

import android.content.Context;

import com.valravia.android.base.utils.Logger;

import java.lang.reflect.Method;

/**
 * 小米刘海屏辅助类
 */
public class XiaomiNotchUtils {
    private static final String TAG = XiaomiNotchUtils.class.getSimpleName();

    /**
     * MIUI writes ro.miui.notch=1 on notch devices.
     */
    public static boolean hasNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class systemProperties = classLoader.loadClass("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            // The property defaults to 0 when unset, and any value other than 1 means no notch. A
            // reflection failure also gives false.
            ret = ((Integer) getInt.invoke(systemProperties, "ro.miui.notch", 0)) == 1;
        } catch (Exception e) {
            Logger.e(TAG, "hasNotch Exception");
        }
        return ret;
    }

    /**
     * The notch height from MIUI's notch_height dimen, 0 when it is not defined.
     */
    public static int getNotchHeight(Context context) {
        // getIdentifier returns 0 when the framework has no such resource, as on a non-MIUI ROM.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}

package com.valravia.android.base.utils.notch;

import android.content.Context;
import android.provider.Settings;

import com.valravia.android.base.utils.Logger;

import java.lang.reflect.Field;

/**
 * 魅族刘海屏辅助类
 */
public class MeizuNotchUtils {
    private static final String TAG = MeizuNotchUtils.class.getSimpleName();

    /**
     * Flyme marks fringe (notch) devices in FlymeFeature.IS_FRINGE_DEVICE; a user who hides the
     * fringe in the settings gets false.
     */
    public static boolean hasNotch(Context context) {
        boolean fringeDevice = false;
        try {
            Class<?> clazz = Class.forName("flyme.config.FlymeFeature");
            Field field = clazz.getDeclaredField("IS_FRINGE_DEVICE");
            // Any reflection failure, as on a non-Flyme ROM, leaves this false.
            fringeDevice = (boolean) field.get(null);
        } catch (Exception e) {
            Logger.e(TAG, "hasNotch Exception");
        }
        if (!fringeDevice) {
            return false;
        }
        // The setting is read only on fringe devices. When it is unset, the fringe counts as
        // shown.
        boolean fringeHidden = Settings.Global.getInt(context.getContentResolver(), "mz_fringe_hide", 0) == 1;
        return !fringeHidden;
    }

    /**
     * The fringe height from Flyme's fringe_height dimen, 0 when it is not defined.
     */
    public static int getNotchHeight(Context context) {
        // getIdentifier returns 0 when the framework has no such resource, as on a non-Flyme ROM.
        int resourceId = context.getResources().getIdentifier("fringe_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}

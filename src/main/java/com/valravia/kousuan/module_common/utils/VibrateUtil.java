/*
 * Vibrates the device for 50 milliseconds through one shared instance, and does nothing when there
 * is no vibrator service or hardware.
 */
package com.valravia.kousuan.module_common.utils;

import android.content.Context;
import android.os.Vibrator;

import com.valravia.android.base.manager.ApplicationContext;

public class VibrateUtil {

    private Vibrator mVibrate;

    private VibrateUtil() {
        mVibrate = (Vibrator) ApplicationContext.getInstance().get().getSystemService(Context.VIBRATOR_SERVICE);
    }


    public void vibrate() {
        if (mVibrate != null && mVibrate.hasVibrator()) {
            mVibrate.vibrate(50);
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, so the Vibrator is looked up
     * once, lazily.
     */
    private static class Holder {
        private static VibrateUtil INSTANCE = new VibrateUtil();
    }

    public static VibrateUtil getInstance() {
        return Holder.INSTANCE;
    }
}

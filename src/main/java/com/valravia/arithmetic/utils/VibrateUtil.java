/*
 * One shared instance that buzzes the device for 50 ms when the device has a vibrator.
 */
package com.valravia.arithmetic.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {

    private static VibrateUtil mVibrateUtil = new VibrateUtil();
    private static Vibrator mVibrate;

    public static VibrateUtil getInstance(Context context) {
        // Each call refetches the system Vibrator into the static field, so getInstance must run
        // before vibrate.
        mVibrate = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return mVibrateUtil;
    }

    public void vibrate() {
        if (mVibrate.hasVibrator()) {
            mVibrate.vibrate(50);
        }
    }
}

package com.valravia.camera.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraUtils {

    /**
     * @return 设备是否有闪光灯
     */
    public static boolean hasFlash(Context context) {
        // A null context gives false instead of throwing.
        if (context == null) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}

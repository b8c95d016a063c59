/*
 * Asks the vivo framework class android.util.FtFeature through reflection whether the device
 * supports the VIVO_NOTCH feature. It returns false, after logging and reporting the exception,
 * when the class or method is absent or the call fails. NotchUtils calls it on vivo ROMs.
 */
package com.valravia.android.base.utils.notch;

import android.content.Context;

import com.valravia.android.base.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Method;

/**
 * vivo 刘海屏辅助类
 */
public class VivoNotchUtils {
    private static final String TAG = VivoNotchUtils.class.getSimpleName();
    // 圆角
    public static final int VIVO_FILLET = 0x00000008;
    // 刘海
    public static final int VIVO_NOTCH = 0x00000020;

    /**
     * 是否有刘海屏,
     * 其他值请参考 android.util.FtFeature
     *
     * @param context
     * @return true 刘海屏手机
     */
    public static boolean hasNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // isFeatureSupport takes an int, so VIVO_NOTCH is boxed for invoke; the Class object
            // is passed as receiver, which is ignored if the method is static.
            ret = (boolean) get.invoke(ftFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "hasNotchAtVivo ClassNotFoundException");
            CrashReport.postCatchedException(e);
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "hasNotchAtVivo NoSuchMethodException");
            CrashReport.postCatchedException(e);
        } catch (Exception e) {
            Logger.e(TAG, "hasNotchAtVivo Exception");
            CrashReport.postCatchedException(e);
        }
        return ret;
    }
}

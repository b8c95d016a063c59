/*
 * Asks the Huawei system through reflection whether the screen has a notch and how large it is,
 * turns the window's use of the notch area on or off, and reads the notch display mode from secure
 * settings. Each reflective method loads a Huawei framework class by name at run time. When that
 * class or method is missing, or the call throws, the method logs the error, reports it to the
 * crash reporter and keeps its default result. The two window methods wrap the window's current
 * LayoutParams in the Huawei LayoutParamsEx object and add or clear one flag on it. NotchUtils
 * calls hasNotch and getNotchSize on Huawei ROMs.
 */
package com.valravia.android.base.utils.notch;

import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.valravia.android.base.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 华为刘海屏幕适配帮组类
 */
public class HwNotchUtils {
    private static final String TAG = HwNotchUtils.class.getSimpleName();
    /**
     * 判断设备是否是刘海屏
     *
     * @param context 上下文
     * @return true是
     */
    public static boolean hasNotch(Context context) {
        // Stays false when the class or method is missing or the call throws, so non-Huawei
        // devices report no notch.
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // Loaded through the context's class loader, so the app needs no compile-time
            // dependency on the vendor class; where it is absent this throws
            // ClassNotFoundException.
            Class hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is looked up with no parameters and invoked with the Class object as
            // receiver, which Method.invoke ignores when the target is static; the returned
            // Boolean is unboxed, and a null result would throw, which is caught below.
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "hasNotchInScreen ClassNotFoundException");
            // Every failure is logged and reported but none is rethrown, so the caller only ever
            // sees the default value.
            CrashReport.postCatchedException(e);
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "hasNotchInScreen NoSuchMethodException");
            CrashReport.postCatchedException(e);
        } catch (Exception e) {
            Logger.e(TAG, "hasNotchInScreen Exception");
            CrashReport.postCatchedException(e);
        }
        return ret;

    }

    /**
     * 获取刘海尺寸：width、height
     * int[0]值为刘海宽度 int[1]值为刘海高度
     *
     * @param context 上下文
     * @return 尺寸
     */
    public static int[] getNotchSize(Context context) {
        // {0, 0} (width, height) is the result on any reflective failure; on success the vendor's
        // array replaces it as returned, which is why NotchUtils still checks it for null and
        // length.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            // A return value that is not an int[] makes this cast throw ClassCastException, which
            // the last catch handles.
            ret = (int[]) get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "getNotchSize ClassNotFoundException");
            CrashReport.postCatchedException(e);
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "getNotchSize NoSuchMethodException");
            CrashReport.postCatchedException(e);
        } catch (Exception e) {
            Logger.e(TAG, "getNotchSize Exception");
            CrashReport.postCatchedException(e);
        }
        return ret;
    }

    /**
     * Flag that the two window methods below pass to addHwFlags and clearHwFlags.
     */
    public final static int FLAG_NOTCH_SUPPORT = 0x00010000;
    /**
     * Settings.Secure key read by getIsNotchSwitchOpen.
     */
    public final static String DISPLAY_NOTCH_STATUS = "display_notch_status";

    /**
     * 全屏显示时是否可以使用刘海区域。
     * 重要：<br>
     * 1、设置窗口可以延伸到刘海区显示，不代表内容一定会显示在刘海区，系统会自动处理，保证内容不会
     * 跟刘海屏幕区域有重叠。<br>
     * 2、横竖屏切换时，需要重新设置。因为横竖屏切换时，会重新创建Activity，所以manifest中设置一次即可。<br>
     * 3、刘海屏的位置、大小镜像，以系统提供的API为准。<br>
     * 4、设置窗口使用刘海区，系统会自动处理横竖屏显示的UI界面。<br>
     *
     * @param window 窗口
     */
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        // A null window returns at once, without logging or reporting.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            // Class.forName uses this class's loader, unlike hasNotch and getNotchSize, which use
            // the context's loader.
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            // addHwFlags takes an int, so FLAG_NOTCH_SUPPORT is boxed for invoke and unboxed again
            // by reflection.
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "hw add notch screen flag api error");
            CrashReport.postCatchedException(e);
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "hw add notch screen flag api error");
            CrashReport.postCatchedException(e);
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "hw add notch screen flag api error");
            CrashReport.postCatchedException(e);
        } catch (InstantiationException e) {
            Logger.e(TAG, "hw add notch screen flag api error");
            CrashReport.postCatchedException(e);
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "hw add notch screen flag api error");
            CrashReport.postCatchedException(e);
        } catch (Exception e) {
            // Also catches unchecked exceptions such as SecurityException, so no reflection
            // failure escapes this method.
            Logger.e(TAG, "other Exception");
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 全屏显示时不可以使用刘海区域
     *
     * @param window 窗口
     */
    public static void setNotFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class
                    .forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            // Same steps as setFullScreenWindowLayoutInDisplayCutout, except that clearHwFlags
            // removes the same flag.
            Method method = layoutParamsExCls.getMethod("clearHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "hw add notch screen flag api error");
            CrashReport.postCatchedException(e);
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "hw add notch screen flag api error");
            CrashReport.postCatchedException(e);
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "hw add notch screen flag api error");
            CrashReport.postCatchedException(e);
        } catch (InstantiationException e) {
            Logger.e(TAG, "hw add notch screen flag api error");
            CrashReport.postCatchedException(e);
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "hw add notch screen flag api error");
            CrashReport.postCatchedException(e);
        } catch (Exception e) {
            Logger.e(TAG, "other Exception");
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 判断刘海屏显示模式
     *
     * @return 系统设置中的刘海屏显示模式，未设置时为0
     */
    public static int getIsNotchSwitchOpen(Context context) {
        // Returns 0 when the key is absent; any other stored value is passed back unchanged for
        // the caller to interpret.
        return Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);
    }
}

/*
 * Decides whether the screen has a notch and how tall it is, and passes the answer to
 * OnCalculateNotchListener when a listener is given. On API 28+ with an Activity, it reads the
 * DisplayCutout from the decor view's root insets inside a posted Runnable, so the result arrives
 * later on the UI thread. Otherwise it answers before returning. It starts from ImmersionBar's
 * guess and lets a vendor check chosen by RomUtils replace it. The height falls back from
 * ImmersionBar to the vendor size and then to the status bar height.
 */
package com.valravia.android.base.utils.notch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.valravia.android.base.utils.JsonUtils;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.RomUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

/**
 * 刘海屏通用适配帮组类
 */
public class NotchUtils {
    private static final String TAG = NotchUtils.class.getSimpleName();

    /**
     * 判断是否是刘海屏
     * 通过View的安全区域判断是否是刘海屏Android P 即 9.0开始支持Display.Cutout类来处理带有刘海的手机。
     *
     * @param context     当前Context
     * @param listener    包括是否是刘海屏和刘海区高度信息，如果无刘海，则刘海高度为0。
     *                    异步信息。
     */
    public static void hasNotch(final Context context, final OnCalculateNotchListener listener) {
        // 9.0+ 直接使用接口判断
        if (Build.VERSION.SDK_INT >= 28 && (context instanceof Activity)) {
            // Returns straight away; the listener fires later from a posted Runnable, so callers
            // must not expect the result once hasNotch returns.
            hasNotchInAndroidP(((Activity) context).getWindow(), listener);
            return;
        }
        boolean result = false;
        if (context instanceof Activity) {
            // Only a starting value: for each of the five vendors checked below, the vendor answer
            // replaces it, even when that answer is false.
            result = ImmersionBar.hasNotchScreen((Activity) context);
        }
        // 各厂商的判断结果优先
        if (RomUtils.isHuawei()) {
            result = HwNotchUtils.hasNotch(context);
        } else if (RomUtils.isXiaomi()) {
            result = XiaomiNotchUtils.hasNotch(context);
        } else if (RomUtils.isOppo()) {
            result = OppoNotchUtils.hasNotch(context);
        } else if (RomUtils.isVivo()) {
            result = VivoNotchUtils.hasNotch(context);
        } else if (RomUtils.isMeizu()) {
            result = MeizuNotchUtils.hasNotch(context);
        }

        if (listener != null) {
            int notchHeight = 0;
            if (result) {
                // ImmersionBar's height is used when it is non-zero; otherwise the vendor lookup
                // is tried. Example: ImmersionBar gives 0 and Huawei's size is {200, 80}, so the
                // height is 80; if that were also 0, the status bar height would be used.
                if (context instanceof Activity && ImmersionBar.getNotchHeight((Activity) context) != 0) {
                    notchHeight = ImmersionBar.getNotchHeight((Activity) context);
                } else {
                    notchHeight = getNotchHeight(context);
                }
                if (notchHeight == 0) {
                    // 取不到刘海高度时，用状态栏高度代替
                    notchHeight = getStatusBarHeight(context);
                }
            }
            // When result is false the height stays 0, as the listener contract states.
            listener.onNotchSizeResult(result, notchHeight);
        }
    }

    /**
     * Returns 0 unless the ROM is Huawei, Xiaomi or Meizu and that vendor's lookup yields a
     * height; each matching check overwrites the previous value.
     */
    public static int getNotchHeight(Context context) {
        int notchHeight = 0;
        //通过通过各厂商提供的接口，获取刘海屏区域的高度信息等。
        if (RomUtils.isHuawei()) {
            int[] size = HwNotchUtils.getNotchSize(context);
            // Guards against a null or one-element array from the vendor call before index 1 is
            // read.
            if (size != null && size.length > 1) {
                //int[0]值为刘海宽度 int[1]值为刘海高度
                notchHeight = size[1];
            }
        }
        if (RomUtils.isXiaomi()) {
            notchHeight = XiaomiNotchUtils.getNotchHeight(context);
        }
        if (RomUtils.isOppo()) {
        }
        if (RomUtils.isVivo()) {
        }
        if (RomUtils.isMeizu()) {
            notchHeight = MeizuNotchUtils.getNotchHeight(context);
        }

        return notchHeight;
    }

    public static int getStatusBarHeight(final Context context) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform dimen is not found, so the result is then 0
        // instead of an exception.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Android 9.0 (API level 28)
     */
    public static void hasNotchInAndroidP(Window window, final OnCalculateNotchListener listener) {
        // getRootWindowInsets returns null before the view is attached, so the read is deferred
        // with post; if the insets are still null, the listener gets false and 0.
        final View decorView = window.getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                boolean hasNotch = false;
                int notchHeight = 0;
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        Logger.i(TAG, "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
                        Logger.i(TAG, "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
                        Logger.i(TAG, "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
                        Logger.i(TAG, "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());
                        List<Rect> rects = displayCutout.getBoundingRects();
                        if (rects != null && rects.size() != 0) {
                            hasNotch = true;
                            Logger.i(TAG, "刘海屏数量:" + rects.size());
                            for (Rect rect : rects) {
                                Logger.i(TAG, "刘海屏区域：" + JsonUtils.toString(rect));
                                // The height is that of the tallest bounding rect, and widths are
                                // ignored; for example, rects 80 and 60 pixels tall give 80.
                                if (rect.height() > notchHeight) {
                                    notchHeight = rect.height();
                                }
                            }
                        } else {
                            Logger.i(TAG, "不是刘海屏");
                        }
                    }
                }
                if (listener != null) {
                    listener.onNotchSizeResult(hasNotch, notchHeight);
                }
            }
        });
    }

    /**
     * Receives the result on both paths: synchronously from hasNotch before API 28 or without an
     * Activity, and later from the posted Runnable on API 28+.
     */
    public interface OnCalculateNotchListener {
        /**
         * 刘海屏高度和宽度是不一样的，这里只考虑高度值。
         *
         * @param hasNotch           是否有刘海屏
         * @param dimensPixelSize    刘海屏高度
         */
        void onNotchSizeResult(boolean hasNotch, int dimensPixelSize);
    }
}

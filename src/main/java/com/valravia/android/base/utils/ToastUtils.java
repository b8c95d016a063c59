/*
 * Shows toasts through a shared showToast path after checking that the context is non-null and,
 * for an Activity, not destroyed. On API 24 and 25, hook uses reflection to wrap the toast's
 * internal handler in one that delegates messages and discards WindowManager.BadTokenException.
 * The Field objects for that are looked up once in the static initializer. After showing, each
 * toast is also passed to VdsAgent.showToast.
 */
package com.valravia.android.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.valravia.android.base.manager.ApplicationContext;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.lang.reflect.Field;

/**
 * 吐司类
 */
public class ToastUtils {
    private static Field sField_mTN;
    private static Field sField_mHandler;

    static {
        try {
            // mTN and its mHandler are private framework fields, so lookup can fail; a failure is
            // only printed, and any field not found stays null.
            sField_mTN = Toast.class.getDeclaredField("mTN");
            sField_mTN.setAccessible(true);
            sField_mHandler = sField_mTN.getType().getDeclaredField("mHandler");
            sField_mHandler.setAccessible(true);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static void showLongToast(Context ctx, String text) {
        if (!checkContextAvailable(ctx)) return;
        showToast(Toast.makeText(ctx, text, Toast.LENGTH_LONG));
    }

    public static void showLongToast(Context ctx, int resid) {
        if (!checkContextAvailable(ctx)) return;
        showToast(Toast.makeText(ctx, ctx.getText(resid), Toast.LENGTH_LONG));
    }

    public static void showShortToast(Context ctx, String text) {
        if (!checkContextAvailable(ctx)) return;
        showToast(Toast.makeText(ctx, text, Toast.LENGTH_SHORT));
    }

    public static void showShortToast(String text) {
        // Uses the context from ApplicationContext, fetched twice, with the same availability
        // check as the other overloads.
        if (!checkContextAvailable(ApplicationContext.getInstance().get())) return;
        showToast(Toast.makeText(ApplicationContext.getInstance().get(), text, Toast.LENGTH_SHORT));
    }

    public static void showShortToast(Context ctx, int resid) {
        if (!checkContextAvailable(ctx)) return;
        showToast(Toast.makeText(ctx, ctx.getResources().getString(resid), Toast.LENGTH_SHORT));
    }

    private static void showToast(Toast toast) {
        hook(toast);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * 解决安卓7.x 展示toast时BadToken的问题
     */
    @SuppressWarnings("WeakerAccess")
    public static void hook(Toast toast) {
        // Only API 24 and 25 are patched; on other versions the toast keeps its own handler.
        if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 26) {
            try {
                Object tn = sField_mTN.get(toast);
                Handler preHandler = (Handler) sField_mHandler.get(tn);
                // The original handler is wrapped rather than dropped, so normal toast messages
                // still reach it.
                sField_mHandler.set(tn, new SafeToastHandler(preHandler));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断context是否可用
     */
    private static boolean checkContextAvailable(Context context) {
        if (context == null) {
            return false;
        }

        // A destroyed Activity is rejected; any other non-null Context, such as an application
        // context, passes.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (act.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    private static class SafeToastHandler extends Handler {
        private Handler mImp;

        SafeToastHandler(Handler impl) {
            mImp = impl;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                mImp.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                // 忽略 BadToken 异常
            }
        }
    }
}

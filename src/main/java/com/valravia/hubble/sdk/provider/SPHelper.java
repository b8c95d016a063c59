package com.valravia.hubble.sdk.provider;

import android.content.Context;
import android.os.Bundle;

import com.valravia.hubble.sdk.utils.Logger;

/**
 * 通过 {@link SPContentProvider} 读取跨进程共享的 SharedPreferences
 */
public class SPHelper {

    private static Context sContext;

    /**
     * Only the first non-null context is kept, and later calls are ignored.
     */
    public static void init(Context context) {
        if (sContext == null && context != null) {
            Context app = context.getApplicationContext();
            // Keeping the application context means no Activity is held in this static field.
            sContext = app != null ? app : context;
        }
    }

    /**
     * 未初始化、提供者不可用或没有该值时返回 def
     */
    public static String getString(String key, String def) {
        if (sContext == null || key == null) {
            return def;
        }
        try {
            Bundle extras = new Bundle();
            // def goes to the provider too, so a missing key comes back as def from either side.
            extras.putString(SPContentProvider.EXTRA_DEFAULT, def);
            Bundle result = sContext.getContentResolver().call(SPContentProvider.getUri(sContext),
                    SPContentProvider.METHOD_GET_STRING, key, extras);
            if (result != null) {
                // A reply without the value key also falls back to def.
                return result.getString(SPContentProvider.EXTRA_VALUE, def);
            }
        } catch (Exception e) {
            // An unreachable provider or a failing call is logged, and the caller gets def.
            Logger.e("SPHelper", "getString failed: " + e.getMessage());
        }
        return def;
    }
}

package com.valravia.android.base.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Tells which vendor ROM the device runs, from the build brand/manufacturer and the vendor's own
 * system properties.
 */
public class RomUtils {

    public static boolean isHuawei() {
        // Unlike the other checks, this relies only on the build brand and manufacturer, not on a
        // system property.
        return isBrand("huawei") || isBrand("honor");
    }

    public static boolean isXiaomi() {
        // Either the brand or a set MIUI version property is enough.
        return isBrand("xiaomi") || isBrand("redmi") || !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isOppo() {
        return isBrand("oppo") || isBrand("realme") || !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"));
    }

    public static boolean isVivo() {
        return isBrand("vivo") || !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"));
    }

    public static boolean isMeizu() {
        // Build.DISPLAY is compared in lower case, so any casing of "flyme" matches.
        return isBrand("meizu") || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.ENGLISH).contains("flyme"));
    }

    private static boolean isBrand(String name) {
        // A match is by substring, so a brand that contains the name also counts.
        return contains(Build.MANUFACTURER, name) || contains(Build.BRAND, name);
    }

    private static boolean contains(String value, String name) {
        // A fixed locale keeps lower-casing independent of the user's language, for example
        // Turkish dotted and dotless i.
        return value != null && value.toLowerCase(Locale.ENGLISH).contains(name);
    }

    /**
     * Reads android.os.SystemProperties by reflection; an empty string when it is missing.
     */
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public SDK API, so it is reached by reflection. Any failure,
            // including linkage errors, gives "".
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}

/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties.get through
 * reflection, and can copy a value into a map.
 */
package com.valravia.hubble.sdk.utils;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 系统属性读取工具
 */
public class SystemProperties {

    public static void save(Map<String, Object> deviceInfo, String key) {
        String value = get(key);
        // A missing or unreadable property is stored as an empty string, so the key is put into
        // the map even in that case.
        deviceInfo.put(key, value);
    }

    /**
     * 获取一个系统属性，不存在或读取失败时返回空字符串""(而不是null)
     * @param key 属性名
     * @return 属性值，不存在返回空字符串
     */
    static public String get(String key) {
        String ret = "";
        try {
            // Any Throwable from the reflective lookup or call is swallowed, leaving the
            // empty-string default as the result.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesClass.getMethod("get", String.class);
            get.setAccessible(true);
            String s = (String) get.invoke(null, key);
            if(s != null) ret = s;
        } catch (Throwable e) {
        }
        return ret;
    }

}

/*
 * Shares one Gson instance across callers and offers two checks that parse a string and report
 * whether its top-level JSON value is an object or an array.
 */
package com.valravia.hubble.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class GsonUtil {

    // 使用全局 gson，缺点是无法设置特殊策略。
    private static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    /**
     * 判断是否为 JsonObject 格式
     *
     */
    public static boolean isJsonObject(String content) {
        JsonElement jsonElement;
        try {
            jsonElement = new JsonParser().parse(content);
        } catch (Exception e) {
            // Any exception from parsing, such as one thrown for malformed text, is swallowed and
            // reported as false instead of propagating.
            return false;
        }
        return jsonElement != null && jsonElement.isJsonObject();
    }

    /**
     * 判断是否为 JsonArray 格式
     *
     */
    public static boolean isJsonArray(String content) {
        JsonElement jsonElement;
        try {
            jsonElement = new JsonParser().parse(content);
        } catch (Exception e) {
            return false;
        }
        return jsonElement != null && jsonElement.isJsonArray();
    }
}

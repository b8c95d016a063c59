/*
 * Signs request parameters: concatSignString turns a map into sorted key=value& text, generateMD5
 * appends the secret key and returns its MD5 hex, and addSignKeyAndVal puts that hash with the key
 * version into a new map.
 */
package com.valravia.kousuan.module_common.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class GenerateSign {

    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String KEY_VERSION = "androidV1";

    public static String generateMD5(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(concatSignString(params)).append(SECRET_KEY);

        return DigestUtils.md5Hex(builder.toString());
    }

    public static String concatSignString(Map<String, Object> params) {
        Map<String, Object> cloneMap = new HashMap<String, Object>();
        // Null keys are dropped so that Arrays.sort below never meets null.
        for (String key : params.keySet()) {
            if (key != null) {
                cloneMap.put(key, params.get(key));
            }
        }
        String[] keys = cloneMap.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            String value = String.valueOf(cloneMap.get(key));
            // Values whose text is empty are skipped, and a null value becomes "null"; {b=2, a=x,
            // c=} gives "a=x&b=2&", trailing & kept.
            if (!(value.length() > 0))
                continue;
            builder.append(key).append("=").append(value).append("&");
        }
        return builder.toString();
    }

    public static HashMap<String, Object> addSignKeyAndVal(Map<String, Object> params) {

        // The returned map holds only kVer and sign, not the signed params, and params is not
        // modified.
        HashMap<String, Object> Map = new HashMap<>();
        Map.put("kVer", KEY_VERSION);
        Map.put("sign", generateMD5(params));
        return Map;
    }

}

/*
 * Signs request parameters by joining them as sorted key=value pairs, appending a secret and
 * taking the MD5 hex digest with Apache Commons Codec. ApiSignatureImpl uses the string-map path
 * through addSignKeyAndVal. The object-map path first serializes each value with JsonUtils.
 */
package com.valravia.android.base.network;

import android.text.TextUtils;

import com.valravia.android.base.utils.JsonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 签名算法
 */
public class GenerateSign {

    /**
     * DeviceInfoManager puts this pair into the common parameters, so it is itself part of the
     * signed string.
     */
    public static final String KEY_VERSION = "kVer";
    public static final String VALUE_VERSION = "AndroidV1";
    private static final String SECRET_KEY = "YOUR_SIGN_SECRET";

    public static String generateMD5(Map<String, String> params) {
        // The secret is appended after the trailing '&' of the joined string, before hashing.
        String md5Key = concatSignString(params) + SECRET_KEY;
        String md5 = org.apache.commons.codec.digest.DigestUtils.md5Hex(md5Key);
        return md5;
    }

    public static String generateObjMD5(Map<String, Object> params) {
        String md5Key = concatSignObj(params) + SECRET_KEY;
        String md5 = org.apache.commons.codec.digest.DigestUtils.md5Hex(md5Key);
        return md5;
    }

    public static String concatSignString(Map<String, String> params) {
        Map<String, String> temp = new HashMap<String, String>();
        for (String key : params.keySet()) {
            // Entries with a null key are dropped before sorting, since Arrays.sort cannot compare
            // a null key.
            if (key != null) {
                temp.put(key, params.get(key));
            }
        }
        String[] keys = temp.keySet().toArray(new String[0]);
        // Keys sort in String natural order, which is case-sensitive, so uppercase keys come
        // before lowercase ones.
        Arrays.sort(keys);

        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            String value = String.valueOf(temp.get(key));
            // Empty values are skipped: {b=2, a=1, c=""} gives "a=1&b=2&", and the trailing '&' is
            // kept.
            if (value.length() > 0) {
                builder.append(key);
                builder.append("=");
                builder.append(value);
                builder.append("&");
            }
        }
        return builder.toString();
    }

    public static String concatSignObj(Map<String, Object> params) {
        Map<String, String> temp = new HashMap<>();
        for (String key1 : params.keySet()) {
            if (key1 != null && !TextUtils.isEmpty(String.valueOf(temp.get(key1)))) {
                temp.put(key1, JsonUtils.toString(params.get(key1)));
            }
        }
        String[] keys = temp.keySet().toArray(new String[0]);
        Arrays.sort(keys);

        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            String value = String.valueOf(temp.get(key));
            if ((!TextUtils.isEmpty(value)) && value.length() > 0) {
                builder.append(key);
                builder.append("=");
                builder.append(value);
                builder.append("&");
            }
        }
        return builder.toString();
    }


    public static String addSignKeyAndVal(Map<String, String> map) {
        return generateMD5(map);
    }
}

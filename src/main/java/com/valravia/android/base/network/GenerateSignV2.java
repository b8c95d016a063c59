/*
 * Version 2 of the signing scheme, for object-valued parameter maps: keys are sorted, null values
 * and empty strings are dropped, and the rest are joined as key=value& before the secret is
 * appended and the result MD5-hashed. The assembled string is logged before hashing.
 */
package com.valravia.android.base.network;

import android.text.TextUtils;

import com.valravia.android.base.utils.JsonUtils;
import com.valravia.android.base.utils.Logger;

import java.util.Arrays;
import java.util.Map;

/**
 * 签名算法
 */
public class GenerateSignV2 {

    private static final String TAG = GenerateSignV2.class.getSimpleName();

    public static final String KEY_VERSION = "kVer";
    public static final String VALUE_VERSION = "AndroidV1";
    private static final String SECRET_KEY = "YOUR_SIGN_SECRET";

    public static String generateMD5(Map<String, Object> params) {
        String signString = concatSignString(params);
        Logger.d(TAG, signString);
        // Same construction as GenerateSign: the secret goes after the trailing '&'.
        String md5Key = signString + SECRET_KEY;
        String md5 = org.apache.commons.codec.digest.DigestUtils.md5Hex(md5Key);
        return md5;
    }

    public static String concatSignString(Map<String, Object> params) {
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);

        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            // Null values are skipped entirely, so a key mapped to null adds nothing to the
            // string.
            Object valueObj = params.get(key);
            if (valueObj != null) {
                if (valueObj instanceof String && TextUtils.isEmpty((String) valueObj)) {
                    continue;
                }
                // Only these four types are written via toString; Double, Boolean and collections
                // go through JsonUtils. For example, {page=2, q=""} yields "page=2&".
                if (valueObj instanceof String || valueObj instanceof Integer || valueObj instanceof Long || valueObj instanceof Float) {
                    builder.append(key);
                    builder.append("=");
                    builder.append(valueObj);
                    builder.append("&");
                } else {
                    builder.append(key);
                    builder.append("=");
                    builder.append(JsonUtils.toString(valueObj));
                    builder.append("&");
                }
            }
        }
        return builder.toString();
    }

    /**
     * v2版本,
     * 规则 1. 排除空值和空字符串 2. 非String/Integer/Long/Float类型取JsonUtils.toString 3. 按key排序组装string
     */
    public static String addSignKeyAndVal(Map<String, Object> map) {
        return generateMD5(map);
    }

}

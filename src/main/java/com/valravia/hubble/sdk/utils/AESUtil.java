package com.valravia.hubble.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密工具：AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节(16/24/32 字节)，
 * 密文以不换行的 Base64 输出，可直接放进 JSON 字符串中上报。
 */
public class AESUtil {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * The key must be 16, 24 or 32 UTF-8 bytes, or init throws. A null key or null content throws
     * as well.
     */
    public static String encode(String key, String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        // PKCS5 pads to whole 16-byte blocks. Content of 5 bytes gives 16 bytes, which is 24
        // Base64 characters.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}

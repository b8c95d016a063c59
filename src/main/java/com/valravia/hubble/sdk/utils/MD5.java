package com.valravia.hubble.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 工具
 */
public class MD5 {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 字符串(UTF-8)的 MD5 摘要
     */
    public static byte[] getMD5Bytes(String content) throws Exception {
        // A null content throws. The digest is always 16 bytes.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        return md5.digest(content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 字节数组转小写十六进制字符串，每个字节两位
     */
    public static String bytesToHex(byte[] bytes) {
        // Two characters per byte, so a 16-byte digest gives 32 characters.
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking makes negative bytes positive, so -91 becomes 165, which prints as "a5"
            // rather than giving a negative index.
            int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[v >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(chars);
    }
}

package com.valravia.hubble.sdk.utils;

import java.io.Closeable;

/**
 * IO 工具
 */
public class IOUtil {

    /**
     * 安静地关闭，null 或关闭失败都忽略
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Only Exception is caught, so an Error thrown by close still propagates.
        try {
            closeable.close();
        } catch (Exception ignore) {
        }
    }
}

package com.valravia.hubble.sdk.model;

/**
 * 日志级别
 */
public enum LogLevel {
    /**
     * 调试
     */
    debug(1),
    /**
     * 信息
     */
    info(2),
    /**
     * 错误
     */
    error(3),
    /**
     * 关闭，不打印任何日志
     */
    off(4);

    /**
     * Values rise with severity, and off has the largest value of all.
     */
    private int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

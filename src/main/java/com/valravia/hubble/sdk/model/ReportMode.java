package com.valravia.hubble.sdk.model;

/**
 * 上报模式
 */
public enum ReportMode {
    /**
     * 延迟上报：积累到一定条数且有网络时上报
     */
    delay,
    /**
     * 实时上报：有网络即上报
     */
    realTime,
    /**
     * wifi下实时上报，其它网络按延迟上报
     */
    wifiRealTime
}

/*
 * Server response for clock sync, where data.sysTime carries the server's timestamp.
 */
package com.valravia.hubble.sdk.model;

import java.io.Serializable;

/**
 * 服务端与客户端时间同步模型
 *
 */
public class TsModel implements Serializable {


    public int code;
    public String msg;
    public TsData data;

    public static class TsData implements Serializable {
        public long sysTime;
    }
}

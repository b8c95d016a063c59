/*
 * Server response that configures device-info reporting: code and msg, plus data with an allowed
 * hour window (each hour 0 to 23) and a reporting interval.
 */
package com.valravia.hubble.sdk.model;

import java.io.Serializable;

/**
 * @description 发送设备信息配置模型
 */
public class DeviceInfoSendConfigModel implements Serializable {
    public int code;
    public String msg;
    public DeviceInfoSendConfigModel.Data data;

    public static class Data {
        //允许报送的开始 0-23
        public int beginHour;
        //允许报送的结束 0-23
        public int endHour;
        //允许报送的时间间隔
        public long interval;

    }
}

/*
 * Server response that configures upload of the installed-app list, shaped like the device-info
 * config: an allowed hour window of 0 to 23 and an interval.
 */
package com.valravia.hubble.sdk.model;

import java.io.Serializable;

/**
 * @description 上传设备已安装app信息配置模型
 */
public class InstalledSendConfigModel implements Serializable {

    public int code;
    public String msg;
    public InstalledSendConfigModel.Data data;

    public static class Data {
        //允许报送的开始 0-23
        public int beginHour;
        //允许报送的结束 0-23
        public int endHour;
        //允许报送的时间间隔
        public long interval;

    }

}

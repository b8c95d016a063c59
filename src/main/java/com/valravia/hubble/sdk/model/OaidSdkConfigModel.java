/*
 * Server response that decides whether the OAID SDK may be called: code and msg describe the
 * response, and data.allowFlag is 0 for no and 1 for yes.
 */
package com.valravia.hubble.sdk.model;

import java.io.Serializable;

/**
 * @description OAID sdk 配置模型
 */
public class OaidSdkConfigModel implements Serializable {
    public int code;
    public String msg;
    public Data data;

    /**
     * Prints data through its own toString so the whole response fits on one line, and a null data
     * prints as null.
     */
    @Override
    public String toString() {
        return "OaidSdkConfigModel{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class Data implements Serializable {
        /**
         * 0表示不允许调用SDK
         * 1表示允许调用SDK
         */
        public int allowFlag;

        @Override
        public String toString() {
            return "Data{" +
                    "allowFlag=" + allowFlag +
                    '}';
        }
    }
}

package com.valravia.android.base.network.retrofit;

import com.valravia.android.base.network.NetworkConfig;

/**
 * The {code, msg, data} envelope every API answers with; code 200 means success.
 */
public class BaijiaResponse<T> {

    /**
     * There are no setters; deserialization fills these fields, and a missing key leaves 0 or
     * null.
     */
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == NetworkConfig.CODE_REQUEST_Success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

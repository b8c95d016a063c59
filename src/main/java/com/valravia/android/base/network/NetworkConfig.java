/*
 * Shared result code constants, with 200 documented as the uniform success code and -1 as a
 * request exception.
 */
package com.valravia.android.base.network;

public class NetworkConfig {

    /**
     * 请求成功统一code
     */
    public static final int CODE_REQUEST_Success = 200;
    public static final int CODE_403 = 403;
    /**
     * 请求异常
     */
    public static final int CODE_REQUEST_Exception_Local = -1;
    public static final int CODE_REQUEST_Response_interrupt = -17;

}

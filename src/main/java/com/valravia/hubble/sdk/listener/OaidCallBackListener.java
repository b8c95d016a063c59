package com.valravia.hubble.sdk.listener;

/**
 * oaid获取结果回调
 */
public interface OaidCallBackListener {
    /**
     * Same two arguments as IOaidCallBack.callBack, without the Binder layer.
     */
    void oaidBack(boolean succ, String oaid);
}

/*
 * Wraps a share SDK result listener so that each completion, error or cancel callback is re-posted
 * to the main-thread Handler from HandlerManager before it reaches the wrapped listener. Every
 * platform share class wraps its caller's listener in one of these. With a null listener, all
 * three callbacks are dropped and nothing is posted.
 */
package com.valravia.plugins.share.impl;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.valravia.plugins.share.manager.HandlerManager;

import java.util.HashMap;

public class PlatformActionListenerImpl implements PlatformActionListener {

    private PlatformActionListener mListener;

    public PlatformActionListenerImpl(PlatformActionListener listener) {
        mListener = listener;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (mListener != null)
            HandlerManager.getInstance().getMainHandler().post(() -> mListener.onComplete(platform, i, hashMap));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (mListener != null)
            HandlerManager.getInstance().getMainHandler().post(() -> mListener.onError(platform, i, throwable));
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (mListener != null)
            HandlerManager.getInstance().getMainHandler().post(() -> mListener.onCancel(platform, i));
    }
}

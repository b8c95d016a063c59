/*
 * Wraps a lazily built network request manager for asynchronous GET and JSON POST calls and
 * computes the MD5 request signature its callers attach. Both request methods check their inputs
 * first and report a bad URL or empty body through the callback's onFailure instead of sending.
 * Every call is started with a null tag, which release later passes to cancelCalls.
 */
package com.valravia.hubble.sdk.api;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetCallbackV2;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.hubble.sdk.utils.Logger;
import com.valravia.hubble.sdk.utils.MD5;

import java.util.HashMap;
import java.util.Map;

public class ServerAPI {
    private static final String TAG = ServerAPI.class.getSimpleName();
    /**
     * Created on first use by getNetRequestManager and kept afterwards; release cancels its calls
     * but keeps the instance.
     */
    private static BJNetRequestManager sNetRequestManager;
    private static final String SECRET_KEY = "YOUR_SIGN_SECRET";

    public static BJNetCall requestGet(String url, BJNetCallbackV2 callback) {
        if (TextUtils.isEmpty(url)) {
            Logger.e("requestGet-> Error, url is null");
            if (callback != null) {
                // The callback gets a null call and an HttpException wrapping
                // IllegalArgumentException, and the method returns null, so the caller has no call
                // to cancel.
                callback.onFailure(null, new HttpException(new IllegalArgumentException()));
            }
            return null;
        }
        BJNetCall netCall = getNetRequestManager().newGetCall(url);
        netCall.executeAsync(null, callback);
        return netCall;
    }

    public static BJNetCall requestPost(String url, String postParam, BJNetCallbackV2 callback) {
        if (TextUtils.isEmpty(url)) {
            Logger.e("requestPost-> Error, url is null!");
            if (null != callback) {
                callback.onFailure(null, new HttpException(new IllegalArgumentException()));
            }
            return null;
        }
        if (TextUtils.isEmpty(postParam)) {
            Logger.e("requestPost-> Error, postParam is null!");
            if (null != callback) {
                callback.onFailure(null, new HttpException(new IllegalArgumentException()));
            }
            return null;
        }
        Map<String, String> headerMap = new HashMap<String, String>();
        // Every POST carries this fixed User-Agent header identifying the SDK on Android.
        headerMap.put("User-Agent", "hubble/1.8.9(Android)");
        BJNetCall netCall = getNetRequestManager().newPostCall(url, BJRequestBody.createWithJson(postParam), headerMap);
        netCall.executeAsync(null, callback);
        return netCall;
    }

    /**
     * Upper-case MD5 of all keys and values in iteration order followed by the secret.
     */
    public static String getSign(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // Relies on the map's iteration order: deviceId=d then time=1 hashes "deviceIdd" + "time1"
        // followed by SECRET_KEY.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey());
            sb.append(entry.getValue());
        }
        String string = sb.append(SECRET_KEY).toString();
        String sign = "";
        try {
            sign = MD5.bytesToHex(MD5.getMD5Bytes(string));
        } catch (Exception e) {
            Logger.e(TAG, "生成签名错误");
        }
        return sign.toUpperCase();
    }

    public static void release() {
        if (sNetRequestManager != null) {
            sNetRequestManager.cancelCalls(null);
        }
    }

    public static BJNetRequestManager getNetRequestManager() {
        if (sNetRequestManager == null) {
            // Connect, read and write timeouts are each 50 seconds, and client logging is off.
            BJNetworkClient client = new BJNetworkClient.Builder()
                    .setEnableLog(false)
                    .setConnectTimeoutAtSeconds(50)
                    .setReadTimeoutAtSeconds(50)
                    .setWriteTimeoutAtSeconds(50)
                    .build();
            sNetRequestManager = new BJNetRequestManager(client);
        }
        return sNetRequestManager;
    }

}

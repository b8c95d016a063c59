/*
 * Builds the SDK's signed configuration requests, its statistics batch upload and its live-data
 * report, and hands each to ServerAPI. Each config fetch fills a LinkedHashMap in a fixed order,
 * signs it with ServerAPI.getSign, adds the sign last and posts the map as JSON to a URL from
 * UrlConstants. UrlConstants.initApiHost must therefore have run first. Results reach the caller
 * only through the BJNetCallbackV2 passed in. Statistics batches are posted as a JSON array of
 * strings, and live data goes out as a GET query.
 */
package com.valravia.hubble.sdk.api;

import android.content.Context;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetCallbackV2;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.Message;
import com.valravia.hubble.sdk.utils.CommonSpUtil;
import com.valravia.hubble.sdk.utils.DeviceUuidFactory;
import com.valravia.hubble.sdk.utils.GsonUtil;
import com.valravia.hubble.sdk.utils.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestManager {
    private final static String TAG = RequestManager.class.getSimpleName();

    public static void fetchRemoteTimestamp(Context context, BJNetCallbackV2 callback) {
        // LinkedHashMap keeps insertion order, and getSign concatenates entries in that order, so
        // the order deviceId then time is part of the signature.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Prefers the device id held in the SDK's system info and falls back to DeviceUuidFactory
        // while system info is not yet set.
        params.put("deviceId", HubbleStatisticsSDK.getSystemInfo() != null ? HubbleStatisticsSDK.getSystemInfo().deviceId : DeviceUuidFactory.getDeviceId(context));
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // The sign is computed before "sign" is put, so it covers only deviceId and time.
        String sign = ServerAPI.getSign(params);
        params.put("sign", sign);
        String url = UrlConstants.getRemoteTsUrl();
        ServerAPI.requestPost(url, GsonUtil.getGson().toJson(params), callback);
    }

    public static void fetchDeviceInfoSendConfig(Context context, BJNetCallbackV2 callback) {
        Map<String, String> params = new LinkedHashMap<String, String>();

        CommonSpUtil commonSpUtil = new CommonSpUtil(context);
        // When no app info is held in memory, the copy stored by CommonSpUtil is put under
        // "default_tag", so later lookups reuse it.
        if (HubbleStatisticsSDK.getAppInfo("default_tag") == null) {
            HubbleStatisticsSDK.setAppInfo("default_tag", commonSpUtil.getAppInfo());
        }
        AppInfo appInfo = HubbleStatisticsSDK.getAppInfo("default_tag");
        // If neither memory nor storage has app info, appType is left out of both the body and the
        // signature.
        if (appInfo != null) {
            params.put("appType", appInfo.type);
        }

        params.put("deviceId", HubbleStatisticsSDK.getSystemInfo() != null ? HubbleStatisticsSDK.getSystemInfo().deviceId : DeviceUuidFactory.getDeviceId(context));
        params.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = ServerAPI.getSign(params);
        params.put("sign", sign);
        String url = UrlConstants.getDeviceInfoSendConfig();
        ServerAPI.requestPost(url, GsonUtil.getGson().toJson(params), callback);
    }

    public static void fetchInstalledSendConfig(Context context, BJNetCallbackV2 callback) {
        Map<String, String> params = new LinkedHashMap<String, String>();

        CommonSpUtil commonSpUtil = new CommonSpUtil(context);
        if (HubbleStatisticsSDK.getAppInfo("default_tag") == null) {
            HubbleStatisticsSDK.setAppInfo("default_tag", commonSpUtil.getAppInfo());
        }
        AppInfo appInfo = HubbleStatisticsSDK.getAppInfo("default_tag");
        if (appInfo != null) {
            params.put("appType", appInfo.type);
        }

        params.put("deviceId", HubbleStatisticsSDK.getSystemInfo() != null ? HubbleStatisticsSDK.getSystemInfo().deviceId : DeviceUuidFactory.getDeviceId(context));
        params.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = ServerAPI.getSign(params);
        params.put("sign", sign);
        String url = UrlConstants.getInstalledSendConfig();
        ServerAPI.requestPost(url, GsonUtil.getGson().toJson(params), callback);
    }

    public static void getTheOaidSdkConfig(Context context, BJNetCallbackV2 callback) {
        Map<String, String> params = new LinkedHashMap<String, String>();

        CommonSpUtil commonSpUtil = new CommonSpUtil(context);
        if (HubbleStatisticsSDK.getAppInfo("default_tag") == null) {
            HubbleStatisticsSDK.setAppInfo("default_tag", commonSpUtil.getAppInfo());
        }
        AppInfo appInfo = HubbleStatisticsSDK.getAppInfo("default_tag");
        if (appInfo != null) {
            params.put("appType", appInfo.type);
        }

        // Unlike the other config fetches, no deviceId is sent here; the signed fields are
        // appType, when known, and time.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = ServerAPI.getSign(params);
        params.put("sign", sign);
        String url = UrlConstants.getIsOpenSDK();
        ServerAPI.requestPost(url, GsonUtil.getGson().toJson(params), callback);
    }

    public static void sendStatisticsData(List<Message> list, BJNetCallbackV2 callback) throws Exception {
        StringBuilder sb = new StringBuilder();

        // JSON array of encrypted messages, newest last in the list goes first
        sb.append("[");
        // Null entries are skipped; for [m1, null, m2] the body is the aesString of m2, then that
        // of m1, each quoted.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) != null) {
                sb.append("\"");
                sb.append(list.get(i).aesString());
                sb.append("\"");
                sb.append(",");
            }
        }
        // Drops the comma written after the last appended element before the closing bracket.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");

        Logger.d(TAG, "batchSend-> postParam=" + sb.toString());
        String url = UrlConstants.getUploadUrl();
        // This body is sent without a sign field, unlike the config requests.
        ServerAPI.requestPost(url, sb.toString(), callback);
    }

    /**
     * Reports live data as query parameters of a GET request.
     */
    public static BJNetCall sendLiveDataMsg(HashMap<String, String> params, BJNetCallbackV2 callback) {
        // Returns null without sending and without calling the callback when there is nothing to
        // report.
        if (params == null || params.isEmpty()) {
            return null;
        }

        StringBuilder urlStr = new StringBuilder(UrlConstants.getSingleReportUrl());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs follow the HashMap's iteration order, each written as key=value&, so {a=1}
            // with did x yields the report URL plus "a=1&did=x".
            urlStr.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // did is empty when system info is missing, so the query then ends in "did=".
        urlStr.append("did").append("=")
                .append(HubbleStatisticsSDK.getSystemInfo() != null ? HubbleStatisticsSDK.getSystemInfo().did : "");
        return ServerAPI.requestGet(urlStr.toString(), callback);
    }
}

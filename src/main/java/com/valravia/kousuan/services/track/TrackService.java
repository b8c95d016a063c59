package com.valravia.kousuan.services.track;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Tracking abstraction, so callers do not depend on a specific analytics SDK.
 */
public interface TrackService {

    /**
     * Call once, before any other method.
     */
    void init();

    void trackPageEvent();

    /**
     * 手动设置页面名称
     */
    void setPageName(Activity activity, String pageName);

    /**
     * 手动设置页面名称
     */
    void setPageName(Fragment fragment, String pageName);

    /**
     * 手动埋点
     *
     * @param eventId 事件Id
     */
    void trackEvent(String eventId);

    /**
     * 手动埋点
     *
     * @param eventId    事件Id
     * @param attributes 事件属性
     */
    void trackEvent(String eventId, JSONObject attributes);

    /**
     * 手动埋点
     *
     * @param eventId    事件Id
     * @param attributes 事件属性
     */
    void trackEvent(String eventId, HashMap<String, Object> attributes);

    /**
     * Call when a user logs in, so later events are tied to userId.
     */
    void onUserLogin(String userId);

    /** 当用户logout的时候，需要调用一次 */
    void onUserLogout();
}

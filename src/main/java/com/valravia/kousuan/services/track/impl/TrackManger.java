/*
 * Public entry point for event tracking that hands each TrackService call unchanged to the
 * package-private GrowingIO implementation, so callers outside this package never reach the SDK
 * wrapper directly. init has to come before the other calls because it is what starts the SDK; App
 * calls it from initOthers. Like its delegate, it is a single instance created lazily.
 */
package com.valravia.kousuan.services.track.impl;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.valravia.kousuan.services.track.TrackService;

import java.util.HashMap;

import org.json.JSONObject;

public class TrackManger implements TrackService {
    @Override
    public void init() {
        GrowIOTrackManger.getInstance().init();
    }

    @Override
    public void trackPageEvent() {
        GrowIOTrackManger.getInstance().trackPageEvent();
    }

    @Override
    public void trackEvent(String eventId, JSONObject attributes) {
        GrowIOTrackManger.getInstance().trackEvent(eventId, attributes);
    }

    @Override
    public void trackEvent(String eventId, HashMap<String, Object> attributes) {
        GrowIOTrackManger.getInstance().trackEvent(eventId, attributes);
    }

    @Override
    public void setPageName(Activity activity, String pageName) {
        GrowIOTrackManger.getInstance().setPageName(activity, pageName);
    }

    @Override
    public void setPageName(Fragment fragment, String pageName) {
        GrowIOTrackManger.getInstance().setPageName(fragment, pageName);
    }

    @Override
    public void trackEvent(String eventCode) {
        GrowIOTrackManger.getInstance().trackEvent(eventCode);
    }

    @Override
    public void onUserLogin(String userId) {
        GrowIOTrackManger.getInstance().onUserLogin(userId);
    }

    @Override
    public void onUserLogout() {
        GrowIOTrackManger.getInstance().onUserLogout();
    }

    /**
     * Created on the first getInstance call; the JVM runs the holder's initialisation only once.
     */
    private static class Holder{
        private static TrackManger INSTANCE = new TrackManger();
    }

    public static TrackManger getInstance(){
        return Holder.INSTANCE;
    }
}

/*
 * Sends analytics to the GrowingIO SDK. init starts the SDK with fragment tracking on, the deploy
 * channel set and exception upload off, then enables data collection. Apart from trackPageEvent,
 * which does nothing, each other method forwards one call to the SDK's shared instance, so those
 * calls assume init has already run. A single instance is created lazily through the holder class.
 */
package com.valravia.kousuan.services.track.impl;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.utils.DeployManager;
import com.valravia.kousuan.services.track.TrackService;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.HashMap;

import org.json.JSONObject;

class GrowIOTrackManger implements TrackService {
    @Override
    public void init() {
        DeployManager deployManager = DeployManager.getInstance();
        GrowingIO.startWithConfiguration(ApplicationContext.getInstance().get(),
                new Configuration()
                        .trackAllFragments()
                        .setChannel(deployManager.getChannel())
                        .setUploadExceptionEnable(false)
        ).enableDataCollect();
    }

    @Override
    public void trackPageEvent() {

    }

    @Override
    public void trackEvent(String eventId, JSONObject attributes) {
        GrowingIO.getInstance().track(eventId, attributes);
    }

    @Override
    public void trackEvent(String eventId, HashMap<String, Object> attributes) {
        // JSONObject's Map constructor copies the entries into a new object, so later changes to
        // the map do not alter the tracked event.
        JSONObject jsonObject = new JSONObject(attributes);
        GrowingIO.getInstance().track(eventId, jsonObject);
    }

    @Override
    public void trackEvent(String eventCode) {
        GrowingIO.getInstance().track(eventCode);
    }

    @Override
    public void onUserLogin(String userId) {
        GrowingIO.getInstance().setUserId(userId);
    }

    @Override
    public void onUserLogout() {
        GrowingIO.getInstance().clearUserId();
    }

    @Override
    public void setPageName(Activity activity, String pageName) {
        GrowingIO.getInstance().setPageName(activity, pageName);
    }

    @Override
    public void setPageName(Fragment fragment, String pageName) {
        GrowingIO.getInstance().setPageName(fragment, pageName);
    }

    /**
     * INSTANCE is created on the first getInstance call, and the JVM runs this class
     * initialisation only once, even under concurrent calls.
     */
    private static class Holder{
        private static GrowIOTrackManger INSTANCE = new GrowIOTrackManger();
    }

    public static GrowIOTrackManger getInstance(){
        return Holder.INSTANCE;
    }
}

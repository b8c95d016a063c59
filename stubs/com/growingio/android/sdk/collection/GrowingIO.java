/* Stand-in for the GrowingIO Android SDK (not served): only the members this project calls. */
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Analytics entry point. Nothing is sent anywhere: while data collection is on, each tracked
 * event is kept in a small in-memory list together with the user id and channel of that moment.
 */
public class GrowingIO {
    private static final int MAX_EVENTS = 500;

    private static volatile GrowingIO sInstance;

    private final List<Event> mEvents = new ArrayList<>();
    private Configuration mConfiguration = new Configuration();
    private Context mContext;
    private boolean mDataCollect;
    private String mUserId;

    /** One recorded call; pageName events use the page's class name as the event id. */
    public static class Event {
        public final String eventId;
        public final JSONObject attributes;
        public final String userId;
        public final String channel;
        public final long time;

        Event(String eventId, JSONObject attributes, String userId, String channel) {
            this.eventId = eventId;
            this.attributes = attributes;
            this.userId = userId;
            this.channel = channel;
            this.time = System.currentTimeMillis();
        }
    }

    public static GrowingIO startWithConfiguration(Context context, Configuration configuration) {
        GrowingIO instance = getInstance();
        synchronized (instance) {
            instance.mContext = context == null ? null : context.getApplicationContext();
            if (configuration != null) {
                instance.mConfiguration = configuration;
            }
        }
        return instance;
    }

    public static GrowingIO getInstance() {
        if (sInstance == null) {
            synchronized (GrowingIO.class) {
                if (sInstance == null) {
                    sInstance = new GrowingIO();
                }
            }
        }
        return sInstance;
    }

    public synchronized GrowingIO enableDataCollect() {
        mDataCollect = true;
        return this;
    }

    public void track(String eventId) {
        track(eventId, null);
    }

    public synchronized void track(String eventId, JSONObject attributes) {
        if (!mDataCollect || eventId == null) {
            return;
        }
        // Only the newest 500 are kept in memory; the real SDK stores events and uploads them.
        if (mEvents.size() >= MAX_EVENTS) {
            mEvents.remove(0);
        }
        mEvents.add(new Event(eventId, attributes, mUserId, mConfiguration.channel));
    }

    public synchronized GrowingIO setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public synchronized GrowingIO clearUserId() {
        mUserId = null;
        return this;
    }

    public GrowingIO setPageName(Activity activity, String pageName) {
        recordPage(activity, pageName);
        return this;
    }

    public GrowingIO setPageName(Fragment fragment, String pageName) {
        recordPage(fragment, pageName);
        return this;
    }

    private void recordPage(Object page, String pageName) {
        if (page == null || pageName == null) {
            return;
        }
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("pageName", pageName);
        } catch (org.json.JSONException ignored) {
            // put only fails for non-finite numbers
        }
        track(page.getClass().getName(), attributes);
    }

    /** The events recorded so far, oldest first (the SDK's own log, read by tests). */
    public synchronized List<Event> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(mEvents));
    }
}

package com.valravia.android.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.model.Message;
import com.valravia.kousuan.module_main.R;
import com.valravia.kousuan.module_main.ui.MainActivity;
import com.valravia.kousuan.robolectric.Host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/**
 * Statistics events go from StatisticsManager through the Hubble SDK's UploadService into its
 * database (hubble_db, new_message) and from there in batches to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {
    /**
     * The upload path the Hubble SDK posts its batches to; the failure test swaps this route's
     * handler and then puts it back.
     */
    private static final String UPLOAD = "/batch_event.gif";

    @BeforeClass
    public static void backend() {
        // One server for the whole class, so events that earlier tests sent stay counted in
        // receivedEvents().
        Host.backend();
    }

    @Before
    public void uploadService() {
        // Events go through the SDK's message manager, so no test may send before the SDK has set
        // it up.
        Host.waitFor(() -> HubbleStatisticsSDK.getMsgManager() != null);
    }

    @Test
    public void pageViewAndTabClickOfMainActivityReachTheServer() {
        // Counts are taken before the action and the wait is for growth, so events already on the
        // server from earlier tests can't satisfy it.
        int pages = received("1", "");
        int clicks = received("2", StatisticsManager.EVENT_MINE_CLICK);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_mine).performClick();
        // Type "1" with no event id is the page view and type "2" is the click; both must arrive,
        // which may take more than one batch.
        fiveMinutesAtATime(() -> received("1", "") > pages && received("2", StatisticsManager.EVENT_MINE_CLICK) > clicks);
        JsonObject click = last("2", StatisticsManager.EVENT_MINE_CLICK);
        assertEquals("MainActivity", click.getAsJsonObject("event_attr").get("class").getAsString());
        assertEquals("kousuan", click.get("app_type").getAsString());
        assertEquals("official", click.get("app_channel").getAsString());
    }

    @Test
    public void failedUploadKeepsTheEventStoredForTheNextBatch() {
        // Host.backend() hands back the same server as the other tests, so the normal upload
        // handler is saved here to be restored.
        StandInServer server = Host.backend();
        StandInServer.Handler upload = server.handler(UPLOAD);
        // The counter is an array so the lambda can change it; it is locked because the handler
        // and count() may run on different threads.
        int[] refused = {0};
        server.route(UPLOAD, req -> {
            synchronized (refused) {
                refused[0]++;
            }
            // Every upload is refused with 503 and an empty body, so the SDK sees each batch fail.
            return new StandInServer.Raw(503, "text/plain", new byte[0]);
        });
        int before = received("2", StatisticsManager.EVENT_MY_SETTING);
        try {
            StatisticsManager.onClick(RuntimeEnvironment.getApplication(), StatisticsManager.EVENT_MY_SETTING);
            // The event must be in new_message before the attempts are counted, so the refused
            // attempt waited for below is one that carried it.
            Host.waitFor(() -> stored(StatisticsManager.EVENT_MY_SETTING));
            int attempts = count(refused);
            fiveMinutesAtATime(() -> count(refused) > attempts);
            // The refused batch must leave the row in place.
            assertTrue(stored(StatisticsManager.EVENT_MY_SETTING));
            assertEquals(before, received("2", StatisticsManager.EVENT_MY_SETTING));
        } finally {
            // This runs in finally, so a failed assertion doesn't leave uploads refused for the
            // next test.
            server.route(UPLOAD, upload);
        }
        // With the normal handler back, the next batch delivers the kept event and its row is
        // removed.
        fiveMinutesAtATime(() -> !stored(StatisticsManager.EVENT_MY_SETTING));
        // Exactly one more event arrives, so the event was kept but not sent twice.
        assertEquals(before + 1, received("2", StatisticsManager.EVENT_MY_SETTING));
    }

    /**
     * Waits for the condition while the clock moves on by the SDK's upload interval (5 minutes) at
     * each look, so that its timer sends what is queued (below a full batch nothing goes sooner).
     */
    private static void fiveMinutesAtATime(BooleanSupplier condition) {
        Host.waitFor(() -> {
            // Five minutes pass on the main looper before every check, not just once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            return condition.getAsBoolean();
        });
    }

    private static int count(int[] counter) {
        synchronized (counter) {
            return counter[0];
        }
    }

    /** Whether a row of new_message holds an event with this id. */
    private static boolean stored(String eventId) {
        for (Message m : HubbleStatisticsSDK.getDaoSession().getMessageDao().loadAll()) {
            // This matches the compact JSON text of the custom parameter, so it relies on
            // "event_id":"<id>" being written with no spaces.
            if (m.getMCustomParam() != null && m.getMCustomParam().contains("\"event_id\":\"" + eventId + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** How many events of this type and id the server has accepted. */
    private static int received(String type, String eventId) {
        int n = 0;
        for (JsonObject e : Host.backend().stats().receivedEvents()) {
            n += matches(e, type, eventId) ? 1 : 0;
        }
        return n;
    }

    private static JsonObject last(String type, String eventId) {
        JsonObject found = null;
        for (JsonObject e : Host.backend().stats().receivedEvents()) {
            // The last match wins; the result is null when nothing matches.
            found = matches(e, type, eventId) ? e : found;
        }
        return found;
    }

    private static boolean matches(JsonObject e, String type, String eventId) {
        // An event whose event_attr is missing or is not an object is skipped before event_type is
        // read; a matching one must carry event_type and event_id.
        return e.has("event_attr") && e.get("event_attr").isJsonObject()
                && type.equals(e.get("event_type").getAsString())
                && eventId.equals(e.getAsJsonObject("event_attr").get("event_id").getAsString());
    }
}

/*
 * Tracks which activity page is in front by turning lifecycle callbacks, keyed by a per-instance
 * hex string, into forward and backward access messages. Each live instance has a Note in noteMap,
 * and currnetNote points at the page last created, re-intented or resumed; comparing a callback's
 * note with it decides the direction. onCreate and onNewIntent report forward moves, onResume
 * reports a backward move when a different page comes back, onPause and onStop only record state,
 * and onDestroy drops the note. addMessage first records the current page as the referrer, then
 * builds the report and passes it to the SDK's message manager; release wipes all static state.
 */
package com.valravia.hubble.sdk.statistics;

import android.os.RemoteException;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.model.Message;
import com.valravia.hubble.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Handling the activities data collection class
 * <p>
 * 1. Maintain a activity cache pool
 * 2. Detecting a activity start and stop
 * 3. Keeping the current visit State activity
 * 4. Identify activity the jump, etc
 */
public class ActivityStatistics {

    private static final String TAG = "ActivityStatistics";

    /**
     * When false, onCreate reports no forward move for a page whose simple name is already cached,
     * though the new note is still stored and made current.
     */
    private static boolean onMultipleActivity = true;
    /**
     * Also updated by onPause and onStop through updateState, so onResume can tell a fresh start
     * from a return.
     */
    private static Note currnetNote;
    private static ArrayList<Message> messageList = new ArrayList<>();
    /**
     * Keyed by clzHex, so two open instances of one activity class keep separate notes.
     */
    private static HashMap<String, Note> noteMap = new HashMap<>();

    /**
     * If set to true, allow multiple similar activity enabled, for example: you can open multiple TestActivity
     * default is true
     *
     * @param _multipleActivity
     */
    public static void setMultipleActivity(boolean _multipleActivity) {
        onMultipleActivity = _multipleActivity;
    }

    public static void onCreate(String simpleName, String clzHex, String sku, boolean needReport) {
        // A repeated onCreate for a cached key does nothing, not even moving currnetNote.
        if (!noteMap.containsKey(clzHex)) {
            Note note = new Note(clzHex, simpleName, sku);
            if (onMultipleActivity) {
                note.accessType = "forward";
                addMessage(note, AccessType.FORWARD, needReport);
                Logger.i(TAG, (currnetNote != null ? currnetNote.className : "null") + " to " + note.className + "! (onCreate)");
            } else {
                // Matching is by simple name, not by clzHex, so a second TestActivity gets a note
                // but no forward message.
                if (!isActivityExist(simpleName)) {
                    note.accessType = "forward";
                    addMessage(note, AccessType.FORWARD, needReport);
                    Logger.i(TAG, (currnetNote != null ? currnetNote.className : "null") + " to " + note.className + "! (onCreate)");
                }
            }
            noteMap.put(clzHex, note);
            // Must follow addMessage, which reads currnetNote as the referrer: with Main in front
            // and Detail created, the report carries class=Detail, rclass=Main.
            currnetNote = note;
            note.state = ActivityState.ON_CREATE;
        }
    }

    public static void onNewIntent(String simpleName, String clzHex, String sku, boolean needReport) {
        Note note = noteMap.get(clzHex);
        if (note == null) {
            Logger.e(TAG, "Note is null!");
            return;
        }
        note.sku = sku;
        // Example: A is stopped, B is in front and launches A again; A differs from B, so a
        // forward message with class=A, rclass=B is sent. A note already in front sends nothing.
        if (note.state == ActivityState.ON_PAUSE || note.state == ActivityState.ON_STOP) {
            //If resume the front of a similar activity foreground, collect entries forward
            if (!note.classHex.equals(currnetNote.classHex)) {
                addMessage(note, AccessType.FORWARD, needReport);
                Logger.i(TAG, (currnetNote == null ? "null" : currnetNote.className) + " to " + note.className + "! (onNewIntent)");
            }
        }
        currnetNote = note;
        // ON_NEWINTENT makes the following onResume log a plain resume instead of a return from
        // being covered.
        note.state = ActivityState.ON_NEWINTENT;
    }

    public static void onResume(String simpleName, String clzHex) {
        Note note = noteMap.get(clzHex);
        if (note == null) return;

        // Same page as currnetNote: no message. After onPause the shared note holds ON_PAUSE, so
        // resuming it logs a return from being covered or from home.
        if (note.classHex.equals(currnetNote.classHex)) {
            if (currnetNote.state != ActivityState.ON_CREATE && currnetNote.state != ActivityState.ON_NEWINTENT) {
                Logger.d(TAG, currnetNote.className + ": Was cover by other pages, or home!  [executor=" + simpleName + "]");
            } else {
                Logger.d(TAG, currnetNote.className + " resume!  [executor=" + simpleName + "]");
            }
        } else {
            // A different page came back, for example B finishes and A resumes: a backward message
            // with class=A, rclass=B is always reported, whatever needReport was at creation.
            addMessage(note, AccessType.BACKWORK, true);
            Logger.d(TAG, currnetNote.className + " back " + note.className + "! [executor=" + simpleName + "]");
        }
        note.state = ActivityState.ON_RESUME;
        currnetNote = note;
    }

    public static void onPause(String simpleName, String clzHex) {
        Logger.d(TAG, simpleName + " onPause!");
        updateState(clzHex, ActivityState.ON_PAUSE);
    }

    public static void onStop(String simpleName, String clzHex) {
        Logger.d(TAG, simpleName + " onStop!");
        updateState(clzHex, ActivityState.ON_STOP);
    }

    public static void onDestroy(String simpleName, String clzHex) {
        // currnetNote is not cleared here, so the next onResume of another page still compares
        // against the destroyed page and names it as rclass.
        noteMap.remove(clzHex);
        Logger.i(TAG, simpleName + " onDestroy! [Cache count:" + noteMap.size() + "]");
    }

    /**
     * Reports an in-page (H5) view for a cached instance; unknown keys are ignored.
     */
    public static void initiativeReport(String simpleName, String clzHex, String sku, String pageType, String url) {
        Logger.i(TAG, "initiativeReport-> name=" + simpleName + " / sku=" + sku + " / pageType=" + pageType + " / url=" + url);
        Note note = noteMap.get(clzHex);
        if (note == null) return;

        note.sku = sku;
        note.url = url;

        //H5 Collection
        if (!note.isH5) {
            note.isH5 = true;
            note.pageType = pageType;
        } else {//Already on an H5 page: the previous page is this same page
            note.fromClassName = note.className;
            note.fromPageType = note.pageType;
            note.pageType = pageType;
        }

        // isInitiative=true stops addMessage from overwriting the fromClassName set just above.
        addMessage(note, AccessType.FORWARD, true, true);
    }

    public static void release() {
        if (currnetNote != null) {
            currnetNote.className = null;
            currnetNote.state = null;
            currnetNote = null;
        }
        noteMap.clear();
        messageList.clear();
    }

    /**
     * Linear scan of all cached notes comparing simple names; false on an empty map.
     */
    private static boolean isActivityExist(String simpleName) {
        Iterator iterator = noteMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Note> entry = (Map.Entry<String, Note>) (iterator.next());
            if (entry.getValue().className.equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the state to the cached note and, separately, to currnetNote, which can be a
     * destroyed note no longer in noteMap; returns the cached note or null.
     */
    private static Note updateState(String clzHex, ActivityState state) {
        Note noteTemp = noteMap.get(clzHex);
        if (noteTemp != null) {
            noteTemp.state = state;
        }
        if (currnetNote != null && currnetNote.classHex.equals(clzHex)) {
            currnetNote.state = state;
        }
        return noteTemp;
    }

    private static void addMessage(Note note, AccessType access, boolean needReport) {
        addMessage(note, access, needReport, false);
    }

    /**
     * fromClassName is copied before the init check, so the referrer chain stays right even while
     * nothing is being sent.
     */
    private static void addMessage(Note note, AccessType access, boolean needReport, boolean isInitiative) {
        //如果是h5跳页collect数据，获取上一个页面应该是自己
        if (!isInitiative && currnetNote != null)
            note.fromClassName = currnetNote.className;

        if (!HubbleStatisticsSDK.isInited()) return;

        //hand the access event to the message manager
        if (needReport) {
            Message msg = new Message();
            HashMap<String, String> param = new HashMap<>();
            // putToMap turns each null into an empty string, so every report has all seven keys.
            putToMap("access_type", access.getValue(), param);
            putToMap("event_id", note.sku, param);
            putToMap("class", note.className, param);
            putToMap("rclass", note.fromClassName, param);
            putToMap("page_type", note.pageType, param);
            putToMap("rpage_type", note.fromPageType, param);
            putToMap("page_url", note.url, param);

            msg.setAppInfo(HubbleStatisticsSDK.getAppInfo("default_tag"));
            msg.setMTime(System.currentTimeMillis());
            msg.setParam(param);
            msg.setEventType("1");

            // Without a message manager the message is dropped; a RemoteException from the call is
            // printed and the message is lost too.
            if (HubbleStatisticsSDK.getMsgManager() == null) return;
            try {
                HubbleStatisticsSDK.getMsgManager().addMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private static void putToMap(String key, String value, Map<String, String> pv) {
        if (pv == null) return;
        value = value == null ? "" : value;
        pv.put(key, value);
    }

    /**
     * Hold on activity of the internal class
     */
    static class Note {
        String fromClassName;
        String accessType;
        String className;
        String classHex;
        String sku;
        String pageType;//if jumped to a h5 page classification
        String fromPageType;
        String url;//if jumped to a h5 page
        boolean isH5;//Whether an H5 page was reported
        ActivityState state;//The current state

        Note(String classHex, String className, String sku) {
            this.classHex = classHex;
            this.className = className;
            this.sku = sku;
        }
    }

    /**
     * value is the string sent as access_type; BACKWORK sends backward.
     */
    enum AccessType {
        FORWARD("forward"),
        BACKWORK("backward");

        String value;

        AccessType(String value) {
            this.value = value;
        }

        String getValue() {
            return this.value;
        }
    }

    /**
     * 页面生命周期状态枚举
     */
    enum ActivityState {
        ON_CREATE, ON_NEWINTENT, ON_RESUME, ON_PAUSE, ON_STOP
    }
}

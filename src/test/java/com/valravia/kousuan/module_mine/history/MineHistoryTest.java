/*
 * Robolectric tests for the history page opened from the Mine tab: records are written straight
 * into the backend's store under the logged-in user, then the page is driven through its tabs,
 * paging, result screens and delete mode. addRecord builds a history record, and addCheck wraps it
 * with a minimal scan result as detail. frame() runs 50 ms of the main looper and returns true, so
 * it can lead Host.waitFor conditions. records() counts only rows that carry a history model. The
 * third test swaps the server's delete route for a delayed one and restores it in finally, so the
 * route is shared state between tests.
 */
package com.valravia.kousuan.module_mine.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pritabex.module_check.scan.ScanActivity;
import com.valravia.kousuan.module_common.manager.cache.UserCache;
import com.valravia.kousuan.module_common.model.MineHistoryChapter;
import com.valravia.kousuan.module_common.model.ScanResultModel;
import com.valravia.kousuan.module_common.ui.ContainerActivity;
import com.valravia.kousuan.module_mine.MineScreens;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.module_mine.adapter.MineHistoryAdapter;
import com.valravia.kousuan.robolectric.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MineHistoryTest {
    /**
     * Path of the delete endpoint whose handler the third test wraps and then puts back.
     */
    private static final String DELETE = "/kousuan/question/v1/math_history/delete";

    /**
     * Reaches Host.backend() once before the tests; only the call's side effects matter.
     */
    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * History from the Mine tab: checks come a page at a time (the second when the list reaches
     * its end), a past check opens its scan result, and a past exam or
     * knowledge quiz its result page.
     */
    @Test
    public void pagesAndOpensPastResults() {
        MineScreens.logIn("13800005555");
        long now = System.currentTimeMillis();
        // Twelve checks, one minute apart: i=0 gives examId 100 at now and i=11 gives 111 eleven
        // minutes earlier, so the newest is 100.
        for (int i = 0; i < 12; i++) {
            addCheck(now - i * 60_000L, 100 + i);
        }
        // Type 2 record with a one-question detail array, dated now; the type 3 record below is
        // one second older, so it lists after this one on the exam tab.
        addRecord(2, 200, now, "10以内的加法", JsonParser.parseString(
                "[{\"questBody\":\"3+4=@\",\"questAnswer\":\"7\",\"responseResult\":\"7\",\"answerState\":1,"
                        + "\"examId\":\"200\",\"seqId\":\"1\",\"pointScript\":[[[[1,1],[20,30]]]]}]"));
        addRecord(3, 201, now - 1000, "认识钟表", JsonParser.parseString(
                "[{\"examId\":201,\"seqId\":1,\"qId\":1,\"qBody\":[{\"typeEnum\":\"text\",\"content\":\"1+1=?\"}],"
                        + "\"qSelection\":[{\"optionIndex\":\"A\",\"body\":[{\"typeEnum\":\"text\",\"content\":\"2\"}]},"
                        + "{\"optionIndex\":\"B\",\"body\":[{\"typeEnum\":\"text\",\"content\":\"3\"}]}],"
                        + "\"qAnswer\":[{\"typeEnum\":\"text\",\"content\":\"A\"}],\"userAnswer\":\"B\",\"answerState\":0}]"));

        MineScreens.mineTab().getView().findViewById(R.id.mine_history_tv).performClick();
        MineHistoryActivity history = MineScreens.next(MineHistoryActivity.class);
        MineHistoryFragment checks = shown(history, MineHistoryCheckFragment.class);
        RecyclerView list = checks.getView().findViewById(R.id.mine_history_rv);
        // Ten records means the first page has loaded.
        Host.waitFor(() -> records(list) == 10);
        // Scrolling to the last adapter position brings in the next page, which holds the
        // remaining two records.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.waitFor(() -> frame() && records(list) == 12);
        list.scrollToPosition(0);

        // Position 0 is the header, so position 1 is the newest check, examId 100; its cardID
        // therefore reads "100".
        item(list, 1).findViewById(R.id.mine_history_check_item_parent_ll).performClick();
        // The scan intent is only inspected, never built into an activity.
        Intent scan = nextStarted();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        Bundle bundle = scan.getBundleExtra("bundle");
        assertEquals("100", ((ScanResultModel) bundle.getSerializable("result")).cardID);

        ((TabLayout) history.findViewById(R.id.mine_history_title_tl)).getTabAt(1).select();
        MineHistoryFragment exams = shown(history, MineHistoryExamFragment.class);
        RecyclerView examList = exams.getView().findViewById(R.id.mine_history_rv);
        Host.waitFor(() -> frame() && records(examList) == 2);
        item(examList, 1).findViewById(R.id.mine_history_exam_item_parent_ll).performClick();
        // The result page receives the record's exam id as a string in the bundle, along with the
        // page route.
        ContainerActivity page = MineScreens.next(ContainerActivity.class);
        Bundle result = page.getIntent().getBundleExtra("bundle");
        assertEquals("/exam/result", result.getString("page"));
        assertEquals("200", result.getString("exam_id"));
        TextView total = page.findViewById(com.valravia.kousuan.module_exam.R.id.fragment_exercise_result_total_question_tv);
        Host.waitFor(() -> total != null && total.getText().length() > 0);
        // The expected total is the resource string formatted with 1, matching the single question
        // in the record's detail.
        assertEquals(page.getString(com.valravia.kousuan.module_exam.R.string.exercise_result_question_finish, 1), total.getText().toString());

        // Position 2 is the older quiz record, examId 201; its page shows the record's title.
        item(examList, 2).findViewById(R.id.mine_history_exam_item_parent_ll).performClick();
        ContainerActivity quiz = MineScreens.next(ContainerActivity.class);
        TextView name = quiz.findViewById(com.valravia.kousuan.module_exam.R.id.fragment_exercise_knowledge_result_name_tv);
        Host.waitFor(() -> name != null && name.getText().length() > 0);
        assertEquals("认识钟表", name.getText().toString());
    }

    /** Deleting the last record leaves the empty page, and the server no longer lists it. */
    @Test
    public void deletingTheLastRecordShowsTheEmptyPage() {
        MineScreens.logIn("13800006666");
        addCheck(System.currentTimeMillis(), 300);
        MineScreens.mineTab().getView().findViewById(R.id.mine_history_tv).performClick();
        MineHistoryActivity history = MineScreens.next(MineHistoryActivity.class);
        MineHistoryFragment checks = shown(history, MineHistoryCheckFragment.class);
        RecyclerView list = checks.getView().findViewById(R.id.mine_history_rv);
        // One record means the list has loaded before delete mode is entered.
        Host.waitFor(() -> frame() && records(list) == 1);

        deleteTheOnlyRecord(history, checks, list);
        View empty = checks.getView().findViewById(R.id.mine_history_empty_parent_fl);
        // Once the list is empty the empty view shows, and the title's delete-select bar is
        // hidden.
        Host.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.mine_history_delete_select_fl).getVisibility());
        assertTrue(Host.backend().records().list(userId(), "history").isEmpty());
    }

    /** Leaving the history page while a delete is still on its way: its late answer is dropped quietly. */
    @Test
    public void leavingWhileDeletingDropsTheLateAnswer() throws Exception {
        MineScreens.logIn("13800006667");
        addCheck(System.currentTimeMillis(), 310);
        StandInServer server = Host.backend();
        // The original handler is kept so the wrapper can delegate to it and finally can restore
        // it.
        StandInServer.Handler delete = server.handler(DELETE);
        CountDownLatch reply = new CountDownLatch(1);
        // The wrapper blocks the server's request thread on the latch for up to 10 seconds before
        // handling the delete, holding back the reply while the page is torn down.
        server.route(DELETE, req -> {
            reply.await(10, TimeUnit.SECONDS);
            return delete.handle(req);
        });
        try {
            MineScreens.mineTab().getView().findViewById(R.id.mine_history_tv).performClick();
            ActivityController<MineHistoryActivity> page = MineScreens.started(MineHistoryActivity.class);
            MineHistoryActivity history = page.get();
            MineHistoryFragment checks = shown(history, MineHistoryCheckFragment.class);
            RecyclerView list = checks.getView().findViewById(R.id.mine_history_rv);
            Host.waitFor(() -> frame() && records(list) == 1);

            deleteTheOnlyRecord(history, checks, list);
            View loading = checks.getView().findViewById(R.id.fl_loading_pb);
            // The visible loading view shows the delete request is still pending.
            Host.waitFor(() -> loading.getVisibility() == View.VISIBLE);

            // The user goes back before the server answers; the answer then leaves the closed
            // page as it was.
            page.pause().stop().destroy();
            // The reply is released only after destroy, so it reaches a fragment that is no longer
            // added.
            reply.countDown();
            // Loading hides once the late answer has been processed.
            Host.waitFor(() -> frame() && loading.getVisibility() == View.GONE);
            frame();
            assertFalse(checks.isAdded());
            // The list still shows the record although the server has deleted it, since the answer
            // is not applied to the closed page.
            assertEquals(1, records(list));
            assertTrue(server.records().list(userId(), "history").isEmpty());
        } finally {
            // Counting down again is harmless if already released and unblocks the server thread
            // when an assertion failed earlier; the original route is then put back for later
            // tests.
            reply.countDown();
            server.route(DELETE, delete);
        }
    }

    /** Delete mode from the title, the record ticked, then the delete button. */
    private static void deleteTheOnlyRecord(MineHistoryActivity history, MineHistoryFragment checks, RecyclerView list) {
        // frame() lets delete mode rebind the rows before the record is ticked.
        history.findViewById(R.id.mine_history_delete_iv).performClick();
        frame();
        item(list, 1).findViewById(R.id.mine_history_check_item_parent_ll).performClick();
        checks.getView().findViewById(R.id.mine_history_delete_bottom_bt).performClick();
    }

    private static long userId() {
        return UserCache.getInstance().getUserInfo().getUserId();
    }

    /**
     * Type 1 record whose detail is a scan result with cardID set to the exam id as a string and
     * an empty question list; the title is null.
     */
    private static void addCheck(long time, long examId) {
        JsonObject scan = new JsonObject();
        scan.addProperty("cardID", String.valueOf(examId));
        scan.addProperty("castTime", "120");
        scan.add("scanQuestList", new JsonArray());
        addRecord(1, examId, time, null, scan);
    }

    /** A history record as the check and exam areas of the stand-in server keep them. */
    private static void addRecord(int type, long examId, long time, String title, JsonElement detail) {
        StandInServer server = Host.backend();
        JsonObject r = new JsonObject();
        r.addProperty("id", server.records().nextId());
        r.addProperty("examId", examId);
        r.addProperty("type", type);
        r.addProperty("title", title);
        r.addProperty("correctCount", 1);
        r.addProperty("totalCount", 1);
        r.addProperty("cost", 65_000);
        // The picture URL points at the same server's /mine/qr path, keyed by the exam id.
        r.addProperty("imgUrl", server.getHost() + "/mine/qr?text=" + examId);
        r.addProperty("createTime", time);
        r.add("detail", detail);
        server.records().add(userId(), "history", r);
    }

    /**
     * Waits, advancing the looper, until a visible fragment of that type exists, then returns it.
     */
    private static <T extends MineHistoryFragment> T shown(MineHistoryActivity activity, Class<T> type) {
        Host.waitFor(() -> frame() && MineScreens.visible(activity, type) != null);
        return MineScreens.visible(activity, type);
    }

    /** Runs a few frames, so lists lay out what they were given. */
    private static boolean frame() {
        // Always returns true so it can lead a waitFor condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    /**
     * Header rows have no history model and are skipped, so the count covers records only.
     */
    private static int records(RecyclerView list) {
        int n = 0;
        for (MineHistoryChapter c : ((MineHistoryAdapter) list.getAdapter()).getData()) {
            n += c.getHistoryModel() != null ? 1 : 0;
        }
        return n;
    }

    /**
     * frame() runs first so the row is laid out; findViewHolderForAdapterPosition returns null for
     * a position without a bound holder.
     */
    private static View item(RecyclerView list, int position) {
        frame();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Waits until an activity start is queued, then takes that intent off the queue.
     */
    private static Intent nextStarted() {
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

package com.valravia.kousuan.module_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.user.UserAccount;
import com.valravia.kousuan.module_common.adapter.ExerciseCurrentAdapter;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.ui.ContainerActivity;
import com.valravia.kousuan.module_common.view.draw.DrawView;
import com.valravia.kousuan.module_game.model.GameUnitDao;
import com.valravia.kousuan.module_game.ui.GameFragment;
import com.valravia.kousuan.module_game.ui.PlayGameFragment;
import com.valravia.kousuan.module_game.ui.resut.GameResultFragment;
import com.valravia.kousuan.module_game.ui.stage.GameStageActivity;
import com.valravia.kousuan.module_game.util.DBHelper;
import com.valravia.kousuan.module_main.ui.MainActivity;
import com.valravia.kousuan.module_mine.MineScreens;
import com.valravia.kousuan.robolectric.Handwriting;
import com.valravia.kousuan.robolectric.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/**
 * The Game tab as a player meets it: the book's units, a unit's stages, a stage played by writing
 * the answers by hand, the result; and the rules that journey rests on (locked stages, the clock,
 * the stars a score earns). Each test signs in a new player, so it starts from the first stage.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private static final String UNITS = "/kousuan/question/v1/material_unit";

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * Every sum of stage 1 answered by hand: three stars; "next" goes back to the stages with
     * stage 2 open, and the Game tab, resumed, shows the unit's stars from the server.
     */
    @Test
    public void stagePlayedByHandEndsInAResultWithStars() {
        ActivityController<MainActivity> main = newPlayer();
        GameFragment tab = gameTab(main.get());
        ActivityController<GameStageActivity> stages = openUnit(tab);
        PlayGameFragment play = openStage(stages.get(), 1);
        int total = startAndWaitForSums(play);
        for (int i = 0; i < total - 1; i++) {
            writeAnswer(play);
            int answered = i + 1;
            Host.waitFor(() -> count(play) == answered);
        }
        writeAnswer(play);

        GameResultFragment result = resultPage();
        View page = result.getView();
        assertEquals("10", text(page, R.id.game_challenge_result_complete_tv));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.game_challenge_result_complete_description_tv).getVisibility());
        page.findViewById(R.id.game_challenge_result_next_bt).performClick();
        Intent back = shadowOf(result.getActivity()).getNextStartedActivity();
        stages.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, stageView(stages.get(), 2).findViewById(R.id.game_challenge_item_stage_lock).getVisibility());
        // The same intent, when the stage screen is no longer running, starts it afresh.
        GameStageActivity fresh = Robolectric.buildActivity(GameStageActivity.class, back).setup().get();
        RecyclerView path = fresh.findViewById(R.id.game_challenge_rl);
        Host.waitFor(() -> path.findViewHolderForAdapterPosition(2) != null);
        assertEquals(View.GONE, stageView(fresh, 2).findViewById(R.id.game_challenge_item_stage_lock).getVisibility());

        // Back from the stages, the main screen resumes.
        main.pause().resume();
        RecyclerView units = tab.getView().findViewById(R.id.game_challenge_rl);
        Host.waitFor(() -> text(units.getChildAt(0), R.id.game_main_grid_item_progress_tv).equals("3/9"));
        // The book's two units are cached for this player and book once, not once more per load.
        long book = stages.get().getIntent().getLongExtra(GameStageActivity.BOOK_ID, -1);
        assertEquals(2, DBHelper.getInstance().getDaoSession().getGameUnitDao().queryBuilder()
                .where(GameUnitDao.Properties.IdentityId.eq(UserAccount.getInstance().getCurrentUser().getUserId() + "_" + book))
                .count());
    }

    /** A locked stage's dialog asks to pass the stage before; its button starts nothing. */
    @Test
    public void lockedStageCannotBePlayed() {
        GameStageActivity stages = openUnit(gameTab(newPlayer().get())).get();
        stageView(stages, 2).findViewById(R.id.game_challenge_item_stage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(stages.getString(R.string.game_stage_dialog_unlock_content),
                text(dialog.findViewById(android.R.id.content), R.id.game_challenge_path_content_tv));
        dialog.findViewById(R.id.game_challenge_path_dialog_ok_button).performClick();
        for (int i = 0; i < 10; i++) {
            // Time for a route, which resolves off the main thread, to come back.
            SystemClock.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The clock runs out after exactly the first star's mark (4 of 10): drawing stops, the time-out
     * leads to the result with one star (the mark counts), and the stage is passed: stage 2 opens.
     */
    @Test
    public void timeOutEndsTheStageAndTheScoreAtTheMarkEarnsOneStar() throws Exception {
        ActivityController<GameStageActivity> stages = openUnit(gameTab(newPlayer().get()));
        PlayGameFragment play = openStage(stages.get(), 1);
        java.lang.reflect.Field clock = PlayGameFragment.class.getDeclaredField("remainTime");
        clock.setAccessible(true);
        clock.setInt(play, 10);
        startAndWaitForSums(play);
        for (int i = 0; i < 4; i++) {
            writeAnswer(play);
            int answered = i + 1;
            Host.waitFor(() -> count(play) == answered);
        }
        GameResultFragment result = resultPage();
        DrawView pad = play.getView().findViewById(R.id.fragment_achieve_draw_view);
        assertFalse(pad.onTouchEvent(Handwriting.touch(MotionEvent.ACTION_DOWN, 10, 10)));
        View page = result.getView();
        assertEquals("4", text(page, R.id.game_challenge_result_complete_tv));
        assertEquals(result.getString(R.string.game_challenge_result_two_star_target, 7),
                text(page, R.id.game_challenge_result_complete_description_tv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.game_challenge_result_next_bt).getVisibility());
        page.findViewById(R.id.game_challenge_result_next_bt).performClick();
        stages.newIntent(shadowOf(result.getActivity()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, stageView(stages.get(), 2).findViewById(R.id.game_challenge_item_stage_lock).getVisibility());
    }

    /**
     * Another book picked in the grade dialog: while the server is slow with its units, the tab
     * loads them, and does not show the first book's units, kept on the device, under the new book.
     */
    @Test
    public void anotherBookDoesNotShowTheFirstBooksUnitsWhileItsOwnLoad() {
        GameFragment tab = gameTab(newPlayer().get());
        RecyclerView units = tab.getView().findViewById(R.id.game_challenge_rl);
        String firstBooksUnit = text(units.getChildAt(0), R.id.game_main_grid_unite_name);
        StandInServer server = Host.backend();
        StandInServer.Handler unitsOfBook = server.handler(UNITS);
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch slow = new CountDownLatch(1);
        server.route(UNITS, req -> {
            asked.countDown();
            slow.await(10, TimeUnit.SECONDS);
            return unitsOfBook.handle(req);
        });
        try {
            chooseBook(tab, "三年级", "上册");
            Host.waitFor(() -> asked.getCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            // the new book's units are on their way: the first book's are not given as the new book's
            boolean newBookNamed = text(tab.getView(), R.id.game_main_grade_book_name_tv).contains("三年级上册");
            assertFalse(newBookNamed && text(units.getChildAt(0), R.id.game_main_grid_unite_name).equals(firstBooksUnit));
            assertTrue(tab.getView().findViewById(com.valravia.kousuan.module_common.R.id.fl_loading_pb).isShown());
        } finally {
            slow.countDown();
            server.route(UNITS, unitsOfBook);
        }
        Host.waitFor(() -> text(units.getChildAt(0), R.id.game_main_grid_unite_name).equals("第一单元 多位数乘一位数"));
    }

    // ---- the player's way through the screens ----

    private static ActivityController<MainActivity> newPlayer() {
        MineScreens.logIn("139" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MineScreens.drainStarted();
        return main;
    }

    /** The Game tab of the bottom bar, once the units of the book are shown. */
    private static GameFragment gameTab(MainActivity main) {
        main.findViewById(com.valravia.kousuan.module_main.R.id.navigation_game).performClick();
        Host.waitFor(() -> MineScreens.visible(main, GameFragment.class) != null);
        GameFragment tab = MineScreens.visible(main, GameFragment.class);
        RecyclerView units = tab.getView().findViewById(R.id.game_challenge_rl);
        Host.waitFor(() -> units.getChildCount() > 0);
        return tab;
    }

    /**
     * The grade dialog of the Game tab: taps the grade and the term and confirms. On a device the
     * dialog and the tab keep the choice in one store; in this JVM the tab's handle on it is left
     * from the app of an earlier test, so it is told the same choice.
     */
    private static void chooseBook(GameFragment tab, String grade, String term) {
        tab.getView().findViewById(R.id.game_main_grade_book_select_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("GradeDialogFragment");
        View root = dialog.getDialog().getWindow().getDecorView();
        GradeCacheManager.getGameInstance().setGrade(tapRow(root.findViewById(com.valravia.kousuan.module_common.R.id.rv_grade_num), grade));
        GradeCacheManager.getGameInstance().setTerm(tapRow(root.findViewById(com.valravia.kousuan.module_common.R.id.rv_grade_term), term));
        GradeCacheManager.getGameInstance().setBook(0);
        root.findViewById(com.valravia.kousuan.module_common.R.id.tv_grade_ok).performClick();
    }

    /** Taps the row of a list of the grade dialog that shows the text; its place in the list. */
    private static int tapRow(RecyclerView rows, String name) {
        View[] row = new View[1];
        Host.waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (name.equals(text(rows.getChildAt(i), com.valravia.kousuan.module_common.R.id.rb_item_grade))) {
                    row[0] = rows.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        return rows.getChildAdapterPosition(row[0]);
    }

    /** Taps the first unit and opens the stage screen it starts. */
    private static ActivityController<GameStageActivity> openUnit(GameFragment tab) {
        RecyclerView units = tab.getView().findViewById(R.id.game_challenge_rl);
        units.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(tab.getActivity()).getNextStartedActivity();
        ActivityController<GameStageActivity> stages = Robolectric.buildActivity(GameStageActivity.class, intent).setup();
        RecyclerView path = stages.get().findViewById(R.id.game_challenge_rl);
        Host.waitFor(() -> path.findViewHolderForAdapterPosition(1) != null
                && path.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.game_challenge_item_stage).getVisibility() == View.VISIBLE);
        return stages;
    }

    /** The row of stage n (row 0 is the path's start, no stage). */
    private static View stageView(GameStageActivity stages, int n) {
        RecyclerView path = stages.findViewById(R.id.game_challenge_rl);
        return path.findViewHolderForAdapterPosition(n).itemView;
    }

    /** Taps stage n and the dialog's start button: the play page. */
    private static PlayGameFragment openStage(GameStageActivity stages, int n) {
        stageView(stages, n).findViewById(R.id.game_challenge_item_stage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.game_challenge_path_dialog_ok_button).performClick();
        ContainerActivity container = MineScreens.next(ContainerActivity.class);
        return MineScreens.visible(container, PlayGameFragment.class);
    }

    /** Lets the count-in run (tapping the first-time guide away), then waits for the sums. */
    private static int startAndWaitForSums(PlayGameFragment play) {
        Host.waitFor(() -> {
            Fragment f = play.getChildFragmentManager().findFragmentByTag("CountdownDialogFragment");
            if (f == null || ((DialogFragment) f).getDialog() == null || !((DialogFragment) f).getDialog().isShowing()) {
                return true;
            }
            View guide = f.getView().findViewById(R.id.av_game_count_down);
            if (guide.hasOnClickListeners()) {
                guide.performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return false;
        });
        AdapterViewFlipper sums = play.getView().findViewById(R.id.achieve_hand_input_current_avf);
        Host.waitFor(() -> sums.getAdapter() != null);
        return sums.getAdapter().getCount();
    }

    private static int count(PlayGameFragment play) {
        return Integer.parseInt(text(play.getView(), R.id.tv_game_play_count));
    }

    /** Writes the current sum's answer on the pad, digit by digit, left to right. */
    private static void writeAnswer(PlayGameFragment play) {
        AdapterViewFlipper sums = play.getView().findViewById(R.id.achieve_hand_input_current_avf);
        String answer = ((ExerciseCurrentAdapter) sums.getAdapter()).getCurrentItem().getQuestAnswer();
        Handwriting.write(play.getView().findViewById(R.id.fragment_achieve_draw_view), answer);
    }


    /** The result page the play page opens when the stage ends. */
    private static GameResultFragment resultPage() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitWithTime(() -> app.peekNextStartedActivity() != null);
        ContainerActivity container = MineScreens.next(ContainerActivity.class);
        GameResultFragment result = MineScreens.visible(container, GameResultFragment.class);
        Host.waitFor(() -> hasUploaded(result));
        return result;
    }

    private static boolean hasUploaded(GameResultFragment result) {
        try {
            java.lang.reflect.Field f = GameResultFragment.class.getDeclaredField("mPresent");
            f.setAccessible(true);
            return ((com.valravia.kousuan.module_game.presenter.GameResultPresenter) f.get(result)).getSubmitSuccess();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits while the app's clock moves on too (for its animations and delays). */
    private static void waitWithTime(BooleanSupplier condition) {
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

package com.valravia.kousuan.module_exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.adapter.ExerciseCurrentAdapter;
import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_common.model.ChooseOption;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.model.GapFillContent;
import com.valravia.kousuan.module_common.service.ExamInfoManger;
import com.valravia.kousuan.module_common.ui.ContainerActivity;
import com.valravia.kousuan.module_common.utils.StringUtils;
import com.valravia.kousuan.module_common.view.draw.DrawView;
import com.valravia.kousuan.module_exam.choose.ChooseContainerFragment;
import com.valravia.kousuan.module_exam.choose.ChooseDetailFragment;
import com.valravia.kousuan.module_exam.choose.ChooseFragment;
import com.valravia.kousuan.module_exam.dialog.FeedbackDialogFragment;
import com.valravia.kousuan.module_exam.exam.EmailFragment;
import com.valravia.kousuan.module_exam.exam.ExamFragment;
import com.valravia.kousuan.module_exam.exam.ExerciseActivity;
import com.valravia.kousuan.module_exam.exam.FeedbackFragment;
import com.valravia.kousuan.module_exam.exam.PrintPreviewFragment;
import com.valravia.kousuan.module_exam.exam.exercise.ExamRankFragment;
import com.valravia.kousuan.module_exam.exam.exercise.result.ExerciseResultFragment;
import com.valravia.kousuan.module_exam.gap.GapFillActivity;
import com.valravia.kousuan.module_exam.gap.GapFillDetailFragment;
import com.valravia.kousuan.module_exam.gap.GapFillFragment;
import com.valravia.kousuan.module_exam.gap.result.GapResultFragment;
import com.valravia.kousuan.module_exam.knowledge.ExamKnowledgeResultFragment;
import com.valravia.kousuan.module_main.ui.MainActivity;
import com.valravia.kousuan.module_main.ui.SplashActivity;
import com.valravia.kousuan.module_mine.MineScreens;
import com.valravia.kousuan.robolectric.Handwriting;
import com.valravia.kousuan.robolectric.Host;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/**
 * The Exam tab as a child meets it, from the app's start: the textbook and knowledge point, the
 * handwritten exercise and its result, the knowledge-use quiz, the gap fill with its keyboard, the
 * printed sheet, feedback; and the rules they rest on. Each test signs in a new user.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    private static final String PRINT_PDF = "/kousuan/question/v1/practice/printPDF";
    private static final String GRADE_LIST = "/kousuan/question/v2/practice/materialList";

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * The grade dialog switches the textbook and the tab reloads its sections; a textbook of
     * fractions only has no knowledge point for knowledge use or gap fill, so those sections are
     * gone. The knowledge name opens the chapter page, whose pick replaces the tab's point, and whose
     * rank button shows the point's leaderboard.
     */
    @Test
    public void gradeAndChapterPickChangeTheExamTab() {
        ExamFragment tab = examTab();
        chooseBook(tab, "五年级", "下册");
        assertTrue(texts(tab.getView()).contains("五年级  (下)  ｜  五年级下册"));
        RecyclerView list = tab.getView().findViewById(R.id.rv_exam_type);
        assertEquals(1, count(list, ExamType.class));
        assertEquals("同分母分数加法", text(list, R.id.exam_knowledge_type_tv));

        list.findViewById(R.id.exam_knowledge_type_tv).performClick();
        ContainerActivity chapters = MineScreens.next(ContainerActivity.class);
        RecyclerView rows = chapters.findViewById(R.id.rv_chapter);
        waitWithTime(() -> rows.getChildCount() >= 4);
        assertTrue(texts(rows).containsAll(List.of("第一单元 分数的加法和减法", "同分母分数减法", "异分母分数加减法")));
        row(rows, "异分母分数加减法").findViewById(R.id.fl_exam_chapter_rank).performClick();
        waitWithTime(() -> MineScreens.visible(chapters, ExamRankFragment.class) != null);
        View rank = MineScreens.visible(chapters, ExamRankFragment.class).getView();
        waitWithTime(() -> texts(rank).contains(chapters.getString(R.string.exam_top_list_not_in_list)));
        chapters.getSupportFragmentManager().popBackStackImmediate();

        row(rows, "异分母分数加减法").performClick();
        waitWithTime(() -> chapters.isFinishing());
        assertEquals("异分母分数加减法", text(list, R.id.exam_knowledge_type_tv));
    }

    /**
     * The sums written by hand on the pad, read by the recogniser: a wrong answer is shown
     * wrong and the sum stays, the right one moves on. All right, the result page shows the
     * leaderboard with a new personal best; the answers kept in the local database reach the
     * server, which keeps the exercise as history.
     */
    @Test
    public void sumsWrittenByHandEndInTheResultAndAreRecorded() {
        ExamFragment tab = examTab();
        chooseBook(tab, "二年级", "上册");
        ExerciseActivity exercise = startExercise(tab);
        AdapterViewFlipper sums = exercise.findViewById(R.id.achieve_hand_input_current_avf);
        ExerciseCurrentAdapter adapter = (ExerciseCurrentAdapter) sums.getAdapter();
        DrawView pad = exercise.findViewById(R.id.fragment_achieve_draw_view);
        int total = adapter.getCount();
        assertEquals(10, total);

        String answer = adapter.getCurrentItem().getQuestAnswer();
        Handwriting.write(pad, String.valueOf(Integer.parseInt(answer) + 1));
        // shown wrong for a moment, then cleared to " ": the same sum waits for its answer
        waitWithTime(() -> " ".equals(adapter.getCurrentItem().getResponseResult()));
        assertEquals(0, adapter.getPosition());
        assertFalse(adapter.getCurrentItem().isRightAnswer());
        for (int i = 0; i < total; i++) {
            Handwriting.write(pad, adapter.getCurrentItem().getQuestAnswer());
            int done = i + 1;
            waitWithTime(() -> done == total ? exercise.isFinishing() : adapter.getPosition() == done);
        }

        ContainerActivity result = MineScreens.next(ContainerActivity.class);
        View page = MineScreens.visible(result, ExerciseResultFragment.class).getView();
        waitWithTime(() -> texts(page).contains(result.getString(R.string.exam_top_list_user_evaluate_2)));
        long user = userId();
        waitWithTime(() -> Host.backend().records().list(user, "exam_detail").stream()
                .map(e -> e.get("seqId").getAsString()).distinct().count() == total);
        List<JsonObject> history = Host.backend().records().list(user, "history");
        assertEquals(1, history.size());
        assertEquals(2, history.get(0).get("type").getAsInt());
        assertEquals(total, history.get(0).get("correctCount").getAsInt());
        assertTrue(Host.backend().records().list(user, "error").isEmpty());
    }

    /** Skipped sums: the result page opens on the answer list, and the skipped sums go to the error book. */
    @Test
    public void skippedSumsGoToTheErrorBook() {
        ExamFragment tab = examTab();
        ExerciseActivity exercise = startExercise(tab);
        ExerciseCurrentAdapter adapter = (ExerciseCurrentAdapter) ((AdapterViewFlipper) exercise
                .findViewById(R.id.achieve_hand_input_current_avf)).getAdapter();
        String firstSum = adapter.getCurrentItem().getQuestBody();
        for (int i = 0; i < adapter.getCount(); i++) {
            exercise.titleBar.getTvRight().performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        ContainerActivity result = MineScreens.next(ContainerActivity.class);
        View page = MineScreens.visible(result, ExerciseResultFragment.class).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.exam_result_parent).getVisibility());
        long user = userId();
        waitWithTime(() -> Host.backend().records().list(user, "error").size() == adapter.getCount());
        assertEquals(2, Host.backend().records().list(user, "error").get(0).get("source").getAsInt());
        assertTrue(Host.backend().records().list(user, "error").stream()
                .anyMatch(e -> e.get("content").getAsString().equals(firstSum)));
        waitWithTime(() -> Host.backend().records().list(user, "history").size() == 1);
        assertEquals(0, Host.backend().records().list(user, "history").get(0).get("correctCount").getAsInt());
    }

    /** An answer to a sum asking for a fraction in another form: mixed and negative fractions keep their value. */
    @Test
    public void fractionAnswersAreComparedAtTheirValue() {
        assertTrue(StringUtils.isReduction("1e4r6t", "1#frac{2}{3}#"));
        assertTrue(StringUtils.isReduction("-1e3r3t", "-2"));
    }

    /** A sum with the answer box first, as the exercise page and the error book write it: each number before the sign after it. */
    @Test
    public void aSumWithTheAnswerFirstKeepsItsOrder() {
        String sum = "@+3=5";
        assertTrue(StringUtils.isResultAtFirst(sum));
        assertEquals("+3=5", StringUtils.stringToLatexAddSpace(sum, true, true));
    }

    /** A grade list the server sends without grades: the tab still opens on the sections of the book kept on the device. */
    @Test
    public void examTabOpensWhenTheServerSendsNoGrades() {
        StandInServer server = Host.backend();
        StandInServer.Handler grades = server.handler(GRADE_LIST);
        server.route(GRADE_LIST, req -> null);
        try {
            examTab();
        } finally {
            server.route(GRADE_LIST, grades);
        }
    }

    /** A sum list the server refuses (an unknown knowledge point): the error view, no counter, Back leaves. */
    @Test
    public void aServerErrorIsShownOnTheExercisePage() {
        examTab();
        ExamType.KnowledgeListBean unknown = new ExamType.KnowledgeListBean();
        unknown.setKnowledgeID(9999);
        unknown.setKnowledgeName("没有的知识点");
        ExerciseActivity.start(RuntimeEnvironment.getApplication(), 1, 9999, "没有的知识点", 10, unknown, "test");
        ExerciseActivity exercise = MineScreens.next(ExerciseActivity.class);
        waitWithTime(() -> exercise.titleBar.getTvRight().getVisibility() == View.GONE);
        assertEquals(View.INVISIBLE, exercise.titleBar.getTvMiddle().getVisibility());
        assertNull(((AdapterViewFlipper) exercise.findViewById(R.id.achieve_hand_input_current_avf)).getAdapter());
        exercise.onBackPressed();
        assertTrue(exercise.isFinishing());
    }

    /**
     * The knowledge-use quiz: a wrong choice shows the explanation and waits for "next", the
     * right ones move on; the result counts the right answers and a cell opens that question's
     * detail; the server keeps the quiz as history and the wrong question in the error book.
     */
    @Test
    public void knowledgeUseQuizEndsInItsResultAndDetail() {
        ExamFragment tab = examTab();
        chooseBook(tab, "二年级", "上册");
        RecyclerView list = tab.getView().findViewById(R.id.rv_exam_type);
        openSection(list, "知识运用");
        list.findViewById(R.id.exam_knowledge_applying_start).performClick();
        ContainerActivity quiz = MineScreens.next(ContainerActivity.class);
        ChooseContainerFragment container = MineScreens.visible(quiz, ChooseContainerFragment.class);
        ViewPager pages = container.getView().findViewById(R.id.vp_choose);
        waitWithTime(() -> pages.getAdapter() != null && current(container) != null);
        int total = pages.getAdapter().getCount();

        ChooseFragment first = current(container);
        choose(first, false);
        View next = container.getView().findViewById(R.id.tv_choose_next);
        waitWithTime(() -> next.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, first.getView().findViewById(R.id.ll_option_answer).getVisibility());
        next.performClick();
        for (int i = 1; i < total; i++) {
            int page = i;
            waitWithTime(() -> pages.getCurrentItem() == page && current(container) != null);
            choose(current(container), true);
        }

        ContainerActivity result = MineScreens.next(ContainerActivity.class);
        View page = MineScreens.visible(result, ExamKnowledgeResultFragment.class).getView();
        waitWithTime(() -> texts(page).contains(result.getString(R.string.exam_knowledge_result_right, total - 1)));
        RecyclerView cells = page.findViewById(R.id.fragment_exercise_knowledge_result_rv);
        waitWithTime(() -> cells.getChildCount() == total);
        cells.getChildAt(0).performClick();
        ContainerActivity detail = MineScreens.next(ContainerActivity.class);
        assertNotNull(MineScreens.visible(detail, ChooseDetailFragment.class));

        long user = userId();
        waitWithTime(() -> Host.backend().records().list(user, "history").size() == 1);
        assertEquals(3, Host.backend().records().list(user, "history").get(0).get("type").getAsInt());
        assertEquals(total - 1, Host.backend().records().list(user, "history").get(0).get("correctCount").getAsInt());
        List<JsonObject> errors = Host.backend().records().list(user, "error");
        assertEquals(1, errors.size());
        assertEquals(1, errors.get(0).getAsJsonObject("mathUsage").get("seqId").getAsInt());
    }

    /**
     * The gap fill answered on the on-screen keyboard (the first blank wrong), its
     * result and a page's detail, and the server's score; then the result's feedback row: "not
     * satisfied" opens the feedback dialog, a comment is sent to the server and the row turns sad.
     */
    @Test
    public void gapFillOnTheKeyboardThenFeedback() {
        ExamFragment tab = examTab();
        chooseBook(tab, "二年级", "上册");
        RecyclerView list = tab.getView().findViewById(R.id.rv_exam_type);
        openSection(list, "同步练习");
        list.findViewById(R.id.exam_knowledge_applying_start).performClick();
        GapFillActivity gap = MineScreens.next(GapFillActivity.class);
        ViewPager pages = gap.findViewById(R.id.exam_gap_fill_vp);
        waitWithTime(() -> pages.getAdapter() != null && currentGap(gap) != null);
        int total = pages.getAdapter().getCount();
        for (int i = 0; i < total; i++) {
            int page = i;
            waitWithTime(() -> pages.getCurrentItem() == page && currentGap(gap) != null
                    && currentGap(gap).isResumed());
            GapFillContent.GapFillQuestionList question = currentGap(gap).getArguments().getParcelable("KEY_PARAM_PARCELABLE");
            type(gap, question, i > 0);
            gap.findViewById(R.id.exam_gap_next_bt).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }

        ContainerActivity result = MineScreens.next(ContainerActivity.class);
        GapResultFragment resultPage = MineScreens.visible(result, GapResultFragment.class);
        View page = resultPage.getView();
        assertTrue(texts(page).contains(result.getString(R.string.exam_knowledge_result_right, total - 1)));
        RecyclerView cells = page.findViewById(R.id.fragment_exercise_knowledge_result_rv);
        waitWithTime(() -> cells.getChildCount() == total);
        cells.getChildAt(0).performClick();
        ContainerActivity detail = MineScreens.next(ContainerActivity.class);
        assertNotNull(MineScreens.visible(detail, GapFillDetailFragment.class));
        long user = userId();
        waitWithTime(() -> Host.backend().records().list(user, "gap").size() == 1);
        assertEquals(total - 1, Host.backend().records().list(user, "gap").get(0).get("correctCount").getAsInt());

        waitWithTime(() -> page.findViewById(R.id.tv_error_sad) != null);
        FeedbackFragment feedback = (FeedbackFragment) resultPage.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FeedbackFragment).findFirst().get();
        page.findViewById(R.id.tv_error_sad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FeedbackDialogFragment dialog = (FeedbackDialogFragment) feedback.getChildFragmentManager().findFragmentByTag("feedback");
        // the gap fill asks for a comment only
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.rv_exam_feedback).getVisibility());
        ((EditText) dialog.getDialog().findViewById(R.id.et_feedback)).setText("第3题的答案不对");
        dialog.getDialog().findViewById(R.id.tv_feedback_submit).performClick();
        waitWithTime(() -> Host.backend().records().list(user, "feedback").size() == 1);
        JsonObject sent = Host.backend().records().list(user, "feedback").get(0);
        assertEquals(7, sent.get("source").getAsInt());
        assertEquals("第3题的答案不对", sent.get("comment").getAsString());
        waitWithTime(() -> page.findViewById(R.id.tv_error_sad).isSelected());
    }

    /**
     * "Print" fetches the sheet of sums as a PDF, kept in the app's cache and shown, even when it
     * arrives while the child has briefly left the print page; the e-mail page (its entry on the
     * print page is hidden) lights up its send button for an address.
     */
    @Test
    public void printPreviewLoadsThePdfOfTheSums() throws Exception {
        ExamFragment tab = examTab();
        chooseBook(tab, "二年级", "上册");
        RecyclerView list = tab.getView().findViewById(R.id.rv_exam_type);
        String point = text(list, R.id.exam_knowledge_type_tv);
        // the server is slow with the sheet: it comes only once the child has left the print page
        StandInServer server = Host.backend();
        StandInServer.Handler sheet = server.handler(PRINT_PDF);
        CountDownLatch slow = new CountDownLatch(1);
        server.route(PRINT_PDF, req -> {
            slow.await(10, TimeUnit.SECONDS);
            return sheet.handle(req);
        });
        ContainerActivity print;
        File[] files = new File[1];
        try {
            list.findViewById(R.id.exam_knowledge_print_tv).performClick();
            ActivityController<ContainerActivity> printPage = MineScreens.started(ContainerActivity.class);
            print = printPage.get();
            // the child leaves the print page for a moment, and the sheet arrives meanwhile
            printPage.pause();
            slow.countDown();
            waitWithTime(() -> {
                File[] cached = print.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".pdf"));
                files[0] = cached == null || cached.length == 0 ? null : cached[0];
                return files[0] != null && files[0].length() > 0;
            });
            // time for the sheet, now in the cache, to reach the paused page; then the child comes back
            for (int i = 0; i < 10; i++) {
                SystemClock.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            printPage.resume();
        } finally {
            slow.countDown();
            server.route(PRINT_PDF, sheet);
        }
        PrintPreviewFragment preview = MineScreens.visible(print, PrintPreviewFragment.class);
        waitWithTime(() -> {
            File[] cached = print.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".pdf"));
            files[0] = cached == null || cached.length == 0 ? null : cached[0];
            return files[0] != null && files[0].length() > 0 && preview.getChildFragmentManager().getFragments().isEmpty();
        });
        assertTrue(files[0].getName().contains(point));
        String pdf = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-1.4"));
        assertTrue(pdf.contains("20\\)  "));
        assertTrue(pdf.trim().endsWith("%%EOF"));

        // the page's e-mail entry is hidden and not wired; its route is the one its branch opens
        assertEquals(View.GONE, preview.getView().findViewById(R.id.ll_share_email).getVisibility());
        ActivityJumper.toContainer("/exam/exam/email", print.getString(R.string.share_to_email));
        ContainerActivity email = MineScreens.next(ContainerActivity.class);
        View page = MineScreens.visible(email, EmailFragment.class).getView();
        ((EditText) page.findViewById(R.id.et_email_address)).setText("parent@example.com");
        assertTrue(page.findViewById(R.id.tv_email_send).isSelected());
    }

    /**
     * A device starts each run in a new process, where the database service's manager (a
     * singleton, bound once by the splash screen) is not yet registered for config events; in this
     * JVM it is left from the test before, so each test ends its "process" before and after.
     */
    @After
    public void endProcess() {
        if (EventBus.getDefault().isRegistered(ExamInfoManger.getInstance())) {
            EventBus.getDefault().unregister(ExamInfoManger.getInstance());
        }
    }

    // ---- the child's way through the screens ----

    /** A new user signed in, the app started from its splash screen, the Exam tab opened. */
    private ExamFragment examTab() {
        MineScreens.logIn("136" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000));
        endProcess();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = MineScreens.next(MainActivity.class);
        MineScreens.drainStarted();
        main.findViewById(com.valravia.kousuan.module_main.R.id.navigation_exam).performClick();
        Host.waitFor(() -> MineScreens.visible(main, ExamFragment.class) != null);
        ExamFragment tab = MineScreens.visible(main, ExamFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.rv_exam_type);
        waitWithTime(() -> list.findViewById(R.id.exam_knowledge_begin_tv) != null);
        return tab;
    }

    /**
     * The grade dialog: taps the grade and term and confirms; waits for the tab to reload. The tab
     * names the new book before its sections come back, so another book waits for new sections.
     */
    private static void chooseBook(ExamFragment tab, String grade, String term) {
        boolean sameBook = texts(tab.getView()).stream().anyMatch(t -> t.startsWith(grade + "  (" + term.charAt(0) + ")"));
        Object firstSection = firstSection(tab);
        tab.getView().findViewById(R.id.tv_grade_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("GradeDialogFragment");
        View root = dialog.getDialog().getWindow().getDecorView();
        waitWithTime(() -> row(root, grade) != null);
        row(root, grade).performClick();
        row(root, term).performClick();
        root.findViewById(com.valravia.kousuan.module_common.R.id.tv_grade_ok).performClick();
        waitWithTime(() -> texts(tab.getView()).stream().anyMatch(t -> t.startsWith(grade + "  (" + term.charAt(0) + ")"))
                && tab.getView().findViewById(R.id.exam_knowledge_begin_tv) != null
                && (sameBook || (firstSection(tab) != null && firstSection(tab) != firstSection)));
    }

    private static Object firstSection(ExamFragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.rv_exam_type);
        List<?> shown = ((com.valravia.library.adapter.base.BaseNodeAdapter) list.getAdapter()).getData();
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** Folds the open section (oral arithmetic) and opens the named one, as a tap on each title does. */
    private static void openSection(RecyclerView list, String name) {
        // A tap that lands while the book is still reloading is lost, as it is for a child: tap again.
        for (int attempt = 1; ; attempt++) {
            try {
                if (list.findViewById(R.id.exam_knowledge_begin_tv) != null) {
                    row(list, "口算练习").performClick();
                }
                waitWithTime(() -> row(list, name) != null && list.findViewById(R.id.exam_knowledge_begin_tv) == null);
                row(list, name).performClick();
                waitWithTime(() -> {
                    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                    return list.findViewById(R.id.exam_knowledge_applying_start) != null;
                });
                return;
            } catch (AssertionError e) {
                if (attempt == 3) {
                    throw e;
                }
            }
        }
    }

    /** Picks 10 sums on the count bar and taps "start": the exercise page with its sums. */
    private static ExerciseActivity startExercise(ExamFragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.rv_exam_type);
        View bar = list.findViewById(R.id.exam_knowledge_seekbar);
        float x = 20 * bar.getResources().getDisplayMetrics().density;
        bar.dispatchTouchEvent(Handwriting.touch(MotionEvent.ACTION_DOWN, x, 20));
        bar.dispatchTouchEvent(Handwriting.touch(MotionEvent.ACTION_UP, x, 20));
        list.findViewById(R.id.exam_knowledge_begin_tv).performClick();
        ExerciseActivity exercise = MineScreens.next(ExerciseActivity.class);
        AdapterViewFlipper sums = exercise.findViewById(R.id.achieve_hand_input_current_avf);
        waitWithTime(() -> sums.getAdapter() != null);
        // the "ready, go" and the first-time guide
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return exercise;
    }

    /** Taps the right option, or a wrong one, of a knowledge-use question. */
    private static void choose(ChooseFragment question, boolean right) {
        ChooseInfo info = question.getArguments().getParcelable("KEY_PARAM_PARCELABLE");
        String answer = info.getqAnswer().get(0).getContent();
        int option = 0;
        for (int i = 0; i < info.getqSelection().size(); i++) {
            boolean isAnswer = ((ChooseOption) info.getqSelection().get(i)).getOptionIndex().equals(answer);
            if (isAnswer == right) {
                option = i;
                break;
            }
        }
        RecyclerView options = question.getView().findViewById(R.id.rv_choose_option);
        options.getChildAt(option).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private static ChooseFragment current(ChooseContainerFragment container) {
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            if (f instanceof ChooseFragment && f.isResumed()) {
                return (ChooseFragment) f;
            }
        }
        return null;
    }

    private static GapFillFragment currentGap(FragmentActivity gap) {
        for (Fragment host : gap.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof GapFillFragment && f.isResumed()) {
                    return (GapFillFragment) f;
                }
            }
        }
        return null;
    }

    /** Types the blank's answer on the on-screen keyboard (√ or × for true-or-false), or a wrong one. */
    private static void type(Activity gap, GapFillContent.GapFillQuestionList question, boolean right) {
        if (question.getDisplayType() == 4) {
            boolean sayRight = "1".equals(question.getRightAnswer()) == right;
            gap.findViewById(sayRight ? com.valravia.kousuan.module_common.R.id.keyboard_right_error_key_view_right
                    : com.valravia.kousuan.module_common.R.id.keyboard_right_error_key_view_error).performClick();
            return;
        }
        String answer = question.getRightAnswerList().get(0).getContent();
        if (!right) {
            answer = answer + "1";
        }
        String[] keys = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};
        for (char c : answer.toCharArray()) {
            int id = gap.getResources().getIdentifier("keyboard_number_key_view_" + keys[c - '0'], "id", gap.getPackageName());
            gap.findViewById(id).performClick();
        }
    }


    /** Waits while the app's clock moves on too (its delays and animations). */
    private static void waitWithTime(BooleanSupplier condition) {
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static long userId() {
        return UserAccount.getInstance().getCurrentUser().getUserId();
    }

    private static int count(RecyclerView list, Class<?> type) {
        return (int) ((com.valravia.library.adapter.base.BaseNodeAdapter) list.getAdapter()).getData().stream()
                .filter(type::isInstance).count();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list row (the child of a RecyclerView) showing the text, or null. */
    private static View row(View root, String text) {
        View view = find(root, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

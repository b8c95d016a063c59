/*
 * Robolectric test that seeds three error records for a logged-in user straight into the backend's
 * record store, then opens the error book from the Mine tab and drives its list, analysis sheet,
 * delete mode and a recreate. Screens are reached through the MineScreens helpers: logIn, mineTab,
 * started and visible. frame() runs 50 ms of the main looper and returns true, so it can lead a
 * Host.waitFor condition and each poll both runs queued work and checks state.
 */
package com.valravia.kousuan.module_mine.errorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valravia.kousuan.module_common.manager.cache.UserCache;
import com.valravia.kousuan.module_common.model.ErrorBookModel;
import com.valravia.kousuan.module_common.ui.ContainerActivity;
import com.valravia.kousuan.module_mine.MineScreens;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.module_mine.adapter.ErrorBookAdapter;
import com.valravia.kousuan.robolectric.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ErrorBookTest {

    /**
     * Reaches Host.backend() once before any test in the class; the result is discarded, so only
     * the call's side effects matter.
     */
    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * The error book from the Mine tab lists the user's wrong answers of checks, exams and quizzes
     * under their day; a check's wrong sum opens its analysis, and a deleted one is gone. Turned
     * with the analysis open, the page comes back without it.
     */
    @Test
    public void listsErrorsShowsAnalysisAndDeletes() {
        // Login comes before any add, because add files each record under userId(), which is read
        // from the user cache.
        MineScreens.logIn("13800007777");
        StandInServer server = Host.backend();
        long now = System.currentTimeMillis();
        // The three createTime values are now, now-1000 and now-2000, so the check is newest; the
        // expected rows 1 to 3 carry item types 1, 2 and 3 in that order under one header.
        add(now, "{source:1, examId:500, seqId:2, mathCheck:{imgUrl:'" + server.getHost() + "/mine/qr?text=page',"
                + " shape:[0,0,84,84], type:'horizontal', content:'12+5=16', contentSimple:'12+5=16', correctAnswer:'12+5=17'}}");
        add(now - 1000, "{source:2, examId:501, seqId:1, content:'3+4=', questAnswer:'7',"
                + " pointScript:[[[[2,2],[30,40]]]]}");
        add(now - 2000, "{source:3, examId:502, seqId:1, mathUsage:{examId:502, seqId:1, answerState:0, userAnswer:'B',"
                + " qBody:[{typeEnum:'TEXT', content:'8+5=?'}], qSelection:[{optionIndex:'A', body:[{typeEnum:'TEXT', content:'13'}]},"
                + " {optionIndex:'B', body:[{typeEnum:'TEXT', content:'12'}]}]}}");

        MineScreens.mineTab().getView().findViewById(R.id.mine_error_book_tv).performClick();
        ActivityController<ContainerActivity> screen = MineScreens.started(ContainerActivity.class);
        ContainerActivity page = screen.get();
        ErrorBookFragment book = MineScreens.visible(page, ErrorBookFragment.class);
        RecyclerView list = book.getView().findViewById(R.id.mine_error_book_rv);
        ErrorBookAdapter adapter = (ErrorBookAdapter) list.getAdapter();
        // Four rows are expected: a type-0 header counting 3 records, then the three records.
        // frame() comes first in the condition so every poll advances the looper.
        Host.waitFor(() -> frame() && adapter.getData().size() == 4);
        List<ErrorBookModel.ErrorBookChapter> rows = adapter.getData();
        assertEquals(0, rows.get(0).getItemType());
        assertEquals(3, rows.get(0).getHeaderCount());
        assertEquals(1, rows.get(1).getItemType());
        assertEquals(2, rows.get(2).getItemType());
        assertEquals(3, rows.get(3).getItemType());

        // Row 1 is the check record; it is clicked only once its picture holds a decoded bitmap.
        View check = list.findViewHolderForAdapterPosition(1).itemView;
        ImageView picture = check.findViewById(R.id.mine_error_book_check_item_iv);
        Host.waitFor(() -> frame() && picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
        check.performClick();
        // sheet() looks the dialog up by tag in the fragment's child manager, so this waits until
        // it is attached.
        Host.waitFor(() -> frame() && sheet(book) != null);
        TextView analysis = sheet(book).getDialog().findViewById(R.id.fragment_error_analysis_tv);
        assertFalse(analysis.getText().toString().isEmpty());
        sheet(book).dismiss();

        // The delete icon turns on delete mode; frame() lets the list rebind before row 2, the
        // second record, is ticked and the bottom button pressed.
        book.getView().findViewById(R.id.mine_error_book_delete_iv).performClick();
        frame();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        book.getView().findViewById(R.id.mine_error_book_delete_bottom_bt).performClick();
        // After the delete, the adapter holds the header plus two records, the server's list of
        // error records for the user drops from 3 to 2, and the header count goes from 3 to 2.
        Host.waitFor(() -> frame() && adapter.getData().size() == 3);
        assertEquals(2, server.records().list(userId(), "error").size());
        assertEquals(2, adapter.getData().get(0).getHeaderCount());

        // With the analysis open again, the phone is turned: the error book comes back without
        // the analysis sheet, whose sum and answer the new page does not have.
        View again = list.findViewHolderForAdapterPosition(1).itemView;
        ImageView againPicture = again.findViewById(R.id.mine_error_book_check_item_iv);
        Host.waitFor(() -> frame() && againPicture.getDrawable() instanceof BitmapDrawable);
        again.performClick();
        Host.waitFor(() -> frame() && sheet(book) != null);
        // recreate() rebuilds the activity through the same controller, so screen.get() returns
        // the new instance and the old book reference no longer describes what is shown.
        screen.recreate();
        Host.waitFor(() -> frame() && MineScreens.visible(screen.get(), ErrorBookFragment.class) != null);
        ErrorBookFragment turned = MineScreens.visible(screen.get(), ErrorBookFragment.class);
        Host.waitFor(() -> frame() && sheet(turned) == null);
    }

    /**
     * Returns null while no fragment carries the tag; the cast assumes any fragment under that tag
     * is a CheckBottomSheetDialog.
     */
    private static CheckBottomSheetDialog sheet(ErrorBookFragment book) {
        return (CheckBottomSheetDialog) book.getChildFragmentManager()
                .findFragmentByTag(CheckBottomSheetDialog.class.getSimpleName());
    }

    private static long userId() {
        return UserCache.getInstance().getUserInfo().getUserId();
    }

    /** An error-book record as the check and exam areas of the stand-in server keep them. */
    private static void add(long time, String json) {
        // Gson's JsonParser.parseString parses leniently, which accepts the unquoted keys and
        // single-quoted strings used by the callers.
        JsonObject error = JsonParser.parseString(json).getAsJsonObject();
        // The id is taken from the record store's own counter, and createTime sets where the
        // record sorts.
        error.addProperty("id", Host.backend().records().nextId());
        error.addProperty("createTime", time);
        Host.backend().records().add(userId(), "error", error);
    }

    /**
     * Always returns true so it can be chained with && ahead of the real condition.
     */
    private static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }
}

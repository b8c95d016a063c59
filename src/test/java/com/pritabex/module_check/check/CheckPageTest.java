/*
 * Drives the Check tab end to end under Robolectric with native graphics. Each test opens
 * MainActivity, taps through to CameraActivity, and supplies a photo either with the shutter or
 * through the album picker. It then follows the ScanActivity that the app starts. Activities are
 * not started by the app here: started and next take each intent the app queues on the shadow
 * application, in order, and build that activity by hand. cameraFromCheckTab empties that queue
 * first. Album photos are drawn by picture and served to the picker by the Album provider through
 * its static field.
 */
package com.pritabex.module_check.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pritabex.module_check.R;
import com.pritabex.module_check.scan.ErrorFragment;
import com.pritabex.module_check.scan.ScanActivity;
import com.pritabex.module_check.scan.ScanResultDialogFragment;
import com.pritabex.module_check.scan.ScanResultFragment;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.view.dialog.AlertDialog;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.camera.ui.activity.camera.CameraActivity;
import com.valravia.camera.ui.views.NotFoundQuestionDialog;
import com.valravia.kousuan.module_common.model.ErrorBookModel;
import com.valravia.kousuan.module_common.model.MineHistoryChapter;
import com.valravia.kousuan.module_main.ui.MainActivity;
import com.valravia.kousuan.module_mine.api.MineErrorBookApi;
import com.valravia.kousuan.module_mine.api.MineHistoryApi;
import com.valravia.kousuan.module_mine.history.MineHistoryActivity;
import com.valravia.kousuan.module_mine.MineScreens;
import com.valravia.kousuan.robolectric.Host;
import com.valravia.photopicker.ui.PhotoPickerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;

/**
 * A page of sums checked from the Check tab. The pictures are real (native graphics), read by
 * the stand-in server through tesseract.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckPageTest {
    /**
     * Path of the scan endpoint; serverErrorIsToldAndTheCameraIsReadyAgain swaps its handler on
     * the StandInServer and puts it back afterwards.
     */
    private static final String SCAN = "/kousuan/question/v1/scan";

    /**
     * Runs Host.backend() once before any test; serverErrorIsToldAndTheCameraIsReadyAgain also
     * calls it to get the StandInServer whose routes it changes.
     */
    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Test
    public void exampleSheetIsCheckedAndWrongSumsExplained() {
        CameraActivity camera = cameraFromCheckTab();
        // The shutter is pressed with the example tip showing, so the expected sums below are
        // those of the example sheet; the example button is tapped only when the tip is not
        // already shown.
        if (!shown(camera, com.valravia.camera.R.id.activity_camera_example_tip_iv)) {
            camera.findViewById(com.valravia.camera.R.id.activity_camera_example_iv).performClick();
        }
        camera.findViewById(com.valravia.camera.R.id.activity_camera_take_pictures_iv).performClick();

        // The example sheet: 3+4=7, 8-5=2, 6+2=8, 9-3=5.
        ActivityController<ScanActivity> scanPage = started(ScanActivity.class);
        ScanActivity scan = scanPage.get();
        List<Button> wrong = waitForMarks(scan);
        // Two of the four example sums are wrong (8-5=2 and 9-3=5), so two red frames are
        // expected.
        assertEquals(2, wrong.size());
        assertTrue(resultText(scan).startsWith("发现2道错题（共4题）"));
        // The first red frame lies over the second line (y 163 to 203 of the sheet's 464 pixels).
        float top = top(scan, wrong.get(0));
        // top is a share of the displayed photo height: 163 / 464 ≈ 0.351 lies inside the 0.33 to
        // 0.36 window; on failure the value itself is the message.
        assertTrue(String.valueOf(top), top > 0.33f && top < 0.36f);

        // The tapped frame is the first wrong sum, 8-5, so its error page must explain that sum.
        ScanResultDialogFragment sheet = errorSheet(scan, wrong.get(0));
        View page = page(sheet).getView();
        assertEquals("10以内减法： 计算粗心，结果差了1", text(page, R.id.fragment_error_reason_tv));
        assertTrue(text(page, R.id.fragment_error_analysis_tv).contains("所以8-5=3。你写的是2。"));

        // "没帮助": the feedback sheet, a reason, submit; the page then shows the feedback was taken.
        page.findViewById(R.id.tv_error_sad).performClick();
        // The feedback fragment is added by tag to the error page's child manager; both its
        // presence and its view are needed before its list can be read.
        Host.waitFor(() -> page(sheet).getChildFragmentManager().findFragmentByTag("feedback") != null
                && page(sheet).getChildFragmentManager().findFragmentByTag("feedback").getView() != null);
        View feedback = page(sheet).getChildFragmentManager().findFragmentByTag("feedback").getView();
        RecyclerView reasons = feedback.findViewById(com.valravia.kousuan.module_exam.R.id.rv_exam_feedback);
        // The reasons list fills later, so the first row can only be tapped once it has children.
        Host.waitFor(() -> reasons.getChildCount() > 0);
        reasons.getChildAt(0).performClick();
        feedback.findViewById(com.valravia.kousuan.module_exam.R.id.tv_feedback_submit).performClick();
        Host.waitFor(() -> shown(page, R.id.tv_error_feedback));
        assertEquals(scan.getString(R.string.error_sad_feedback), text(page, R.id.tv_error_feedback));

        // The phone is turned while the sheet is open: the page comes back without the sheet.
        ScanActivity turned = scanPage.recreate().get();
        // Runs the queued main-looper work so fragments restored by the recreation settle before
        // the sheet is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(errorSheet(turned));

        // Back on the result page: the camera opens once, ready for the next photo.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Empties the started-activity queue so the count below sees only what the back press
        // opens.
        while (app.getNextStartedActivity() != null) {
            // drop what the page opened before
        }
        turned.onBackPressed();
        int[] cameras = {0};
        // settled starts at Long.MAX_VALUE, so the wait cannot end before the first camera intent
        // arrives. The first camera sets it to one second later, and any further camera inside
        // that second is still counted. Example: a camera at t=5000 ms sets settled to 6000, and
        // the wait ends on the first poll after 6000 ms.
        long[] settled = {Long.MAX_VALUE};
        Host.waitFor(() -> {
            for (Intent started = app.getNextStartedActivity(); started != null; started = app.getNextStartedActivity()) {
                if (CameraActivity.class.getName().equals(started.getComponent().getClassName())) {
                    cameras[0]++;
                    // a second camera page would follow the first within moments
                    settled[0] = Math.min(settled[0], System.currentTimeMillis() + 1000);
                }
            }
            return System.currentTimeMillis() > settled[0];
        });
        assertEquals(1, cameras[0]);
        // Leaving the result page must finish the turned activity, not just hide it.
        assertTrue(turned.isFinishing());
    }

    @Test
    public void allRightPhotoFromAlbumIsPraised() throws IOException {
        CameraActivity camera = cameraFromCheckTab();
        // Three correct sums drawn on one page, so the summary must report all correct and no
        // frames.
        pickFromAlbum(camera, picture("3 + 5 = 8", "12 + 7 = 19", "15 - 6 = 9"));

        ScanActivity scan = next(ScanActivity.class);
        Host.waitFor(() -> !resultText(scan).isEmpty());
        assertTrue(resultText(scan).startsWith("共3题，全部正确"));
        assertTrue(wrongMarks(scan).isEmpty());

        // Feedback on the result, then the page is left while its confirmation is still open.
        ScanResultFragment result = visible(scan, ScanResultFragment.class);
        // Opens feedback on the whole result, which lives in ScanResultFragment's child manager
        // under the tag "feedback".
        scan.findViewById(R.id.result_display_feed_back_bt).performClick();
        Host.waitFor(() -> result.getChildFragmentManager().findFragmentByTag("feedback") != null
                && result.getChildFragmentManager().findFragmentByTag("feedback").getView() != null);
        View feedback = result.getChildFragmentManager().findFragmentByTag("feedback").getView();
        RecyclerView reasons = feedback.findViewById(com.valravia.kousuan.module_exam.R.id.rv_exam_feedback);
        Host.waitFor(() -> reasons.getChildCount() > 0);
        reasons.getChildAt(0).performClick();
        feedback.findViewById(com.valravia.kousuan.module_exam.R.id.tv_feedback_submit).performClick();
        // After submit, an AlertDialog confirmation is shown; the test waits for it to be the
        // latest dialog and showing.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The button is captured before its fragment goes, so its text can still be read after
        // removal.
        Button sent = scan.findViewById(R.id.result_display_feed_back_bt);
        // commitNow removes the result fragment at once while the confirmation dialog is still
        // open, checking that leaving mid-dialog still leaves the button marked as sent.
        scan.getSupportFragmentManager().beginTransaction().remove(result).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(scan.getString(R.string.scan_result_has_feed_back), sent.getText().toString());
    }

    @Test
    public void wrongSumsOfASignedInUserGoToHistoryAndErrorBookAndOpenAgain() throws IOException {
        MineScreens.logIn("13800000028");
        CameraActivity camera = cameraFromCheckTab();
        // Only the second line, 14-8=16, is wrong, giving one frame and a seqId of 2 in the error
        // book below.
        pickFromAlbum(camera, picture("7 + 6 = 13", "14 - 8 = 16", "20 - 5 = 15"));

        ScanActivity scan = next(ScanActivity.class);
        assertEquals(1, waitForMarks(scan).size());
        assertTrue(resultText(scan).startsWith("发现1道错题（共3题）"));
        // Kept to compare with the frame's position when the same exam is reopened from history.
        float top = top(scan, wrongMarks(scan).get(0));

        MineHistoryChapter.MineHistoryItemModel[] history = new MineHistoryChapter.MineHistoryItemModel[1];
        // The listener keeps the first history item. Its counts must be 2 right out of 3, matching
        // the one wrong sum.
        new MineHistoryApi().getMathHistory(1, 0, listener(m -> history[0] = m.getItems()[0]));
        Host.waitFor(() -> history[0] != null);
        assertEquals(2, history[0].getCorrectCount());
        assertEquals(3, history[0].getTotalCount());

        ErrorBookModel.Error[] error = new ErrorBookModel.Error[1];
        new MineErrorBookApi().getErrorBookInfo(0, 0, listener(m -> error[0] = m.getErrors()[0]));
        Host.waitFor(() -> error[0] != null);
        // The error-book entry must belong to the same exam as the history item; its content and
        // correct answer are the wrong sum and its fix without spaces.
        assertEquals(history[0].getExamId(), error[0].getExamId());
        assertEquals(2, error[0].getSeqId());
        assertEquals("14-8=16", error[0].getMathCheck().getContent());
        assertEquals("14-8=6", error[0].getMathCheck().getCorrectAnswer());

        // Opened again from the Mine tab's history: the photo comes from the server, the frame lies
        // over the same line, and its error page shows that sum cut from the photo.
        MineScreens.mineTab().getView().findViewById(com.valravia.kousuan.module_mine.R.id.mine_history_tv).performClick();
        MineHistoryActivity historyPage = next(MineHistoryActivity.class);
        // Retries until the row at adapter position 1 exists and its click is handled;
        // performClick returns true only when a click listener ran.
        Host.waitFor(() -> {
            RecyclerView.ViewHolder item = ((RecyclerView) historyPage.findViewById(
                    com.valravia.kousuan.module_mine.R.id.mine_history_rv)).findViewHolderForAdapterPosition(1);
            return item != null && item.itemView.findViewById(
                    com.valravia.kousuan.module_mine.R.id.mine_history_check_item_parent_ll).performClick();
        });
        ScanActivity past = next(ScanActivity.class);
        List<Button> wrong = waitForMarks(past);
        assertEquals(1, wrong.size());
        // The reopened photo must place the frame at the same share of its height, within 0.01.
        assertEquals(top, top(past, wrong.get(0)), 0.01f);
        ImageView cut = page(errorSheet(past, wrong.get(0))).getView().findViewById(R.id.fragment_error_iv);
        Host.waitFor(() -> cut.getDrawable() != null);
        // A drawable with positive height shows the cut-out of the wrong sum was loaded.
        assertTrue(cut.getDrawable().getIntrinsicHeight() > 0);
    }

    @Test
    public void pictureWithoutSumsShowsNotFoundDialog() throws IOException {
        CameraActivity camera = cameraFromCheckTab();
        // picture() with no lines gives a blank 640x120 white image with nothing to read.
        pickFromAlbum(camera, picture());

        // The camera shows its not-found dialog as a fragment tagged "NOFOUND"; its Dialog is
        // created later, hence the second wait.
        Host.waitFor(() -> camera.getSupportFragmentManager().findFragmentByTag("NOFOUND") != null);
        NotFoundQuestionDialog dialog = (NotFoundQuestionDialog) camera.getSupportFragmentManager().findFragmentByTag("NOFOUND");
        Host.waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        // "查看示例" takes the user to the example page.
        dialog.getDialog().findViewById(com.valravia.camera.R.id.dialog_not_found_question_negative_tv).performClick();
        Host.waitFor(() -> shown(camera, com.valravia.camera.R.id.activity_camera_example_tip_iv));
        // Choosing the example must stay on the camera page, so no activity may have been queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void serverErrorIsToldAndTheCameraIsReadyAgain() {
        StandInServer server = Host.backend();
        // The current scan handler is kept so the finally block can restore it for later tests.
        StandInServer.Handler scanner = server.handler(SCAN);
        server.route(SCAN, req -> {
            // Every scan request now fails with status 500 and this message, which the app is
            // expected to show as a toast.
            throw new StandInServer.ApiError(500, "服务器开小差了");
        });
        try {
            CameraActivity camera = cameraFromCheckTab();
            if (!shown(camera, com.valravia.camera.R.id.activity_camera_example_tip_iv)) {
                camera.findViewById(com.valravia.camera.R.id.activity_camera_example_iv).performClick();
            }
            camera.findViewById(com.valravia.camera.R.id.activity_camera_take_pictures_iv).performClick();
            Host.waitFor(() -> "服务器开小差了".equals(ShadowToast.getTextOfLatestToast()));
            // The take-picture tip being visible again means the camera is ready for another shot.
            assertTrue(shown(camera, com.valravia.camera.R.id.activity_camera_take_picture_tip_tv));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server.route(SCAN, scanner);
        }
    }

    // ---------------------------------------------------------------- the user's steps

    /** MainActivity opens on the Check tab; a tap on the page opens the camera (permission granted). */
    private static CameraActivity cameraFromCheckTab() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Grants both permissions up front so no permission prompt interrupts the tap into the
        // camera.
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until a visible CheckFragment exists before tapping its view.
        Host.waitFor(() -> visible(main, CheckFragment.class) != null);
        // Drops intents queued by the start screens so next() below reads the camera intent and
        // not an earlier one.
        while (app.getNextStartedActivity() != null) {
            // drop what the start screens opened
        }
        visible(main, CheckFragment.class).getView().findViewById(R.id.fragment_check_view).performClick();
        return next(CameraActivity.class);
    }

    /** The album button, then the picture in the picker's grid (the album holds just this picture). */
    private static void pickFromAlbum(CameraActivity camera, File picture) {
        // Set before the provider is registered, since Album.query reads this static field for
        // each query.
        Album.picture = picture;
        // Registers Album under the MediaStore authority, so the picker's image queries are
        // answered by it.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        // With the example tip showing, the album button is behind it; the tip's back button
        // closes it first.
        if (shown(camera, com.valravia.camera.R.id.activity_camera_example_tip_iv)) {
            camera.findViewById(com.valravia.camera.R.id.fragment_camera_check_example_back_iv).performClick();
        }
        camera.findViewById(com.valravia.camera.R.id.activity_camera_photo_album_iv).performClick();
        ActivityController<PhotoPickerActivity> picker = started(PhotoPickerActivity.class);
        // The picker's grid is the first RecyclerView in a depth-first walk of its window.
        RecyclerView grid = find(picker.get().getWindow().getDecorView(), RecyclerView.class);
        Host.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        // The picker finished itself; the system destroys it, which lets go of the album it read.
        picker.pause().stop().destroy();
    }

    private static <T extends Activity> T next(Class<T> type) {
        // Builds and sets up the next started activity and returns only the instance.
        return started(type).get();
    }

    private static <T extends Activity> ActivityController<T> started(Class<T> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek waits without taking the intent; get then removes exactly that one from the queue.
        Host.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        // Fails if the next queued activity is not the one the step expects, which keeps the queue
        // order honest.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The app's own intent is passed in so the activity receives its extras; setup() drives it
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The red frames over the wrong sums, once the photo is shown and marked. */
    private static List<Button> waitForMarks(ScanActivity scan) {
        // An empty result text means the photo has not been marked yet; once it has text, the
        // frames are in place.
        Host.waitFor(() -> !resultText(scan).isEmpty());
        return wrongMarks(scan);
    }

    private static List<Button> wrongMarks(ScanActivity scan) {
        // Red frames are the Button children of the photo's frame layout; other children are
        // skipped.
        ViewGroup marks = scan.findViewById(R.id.result_display_fl);
        List<Button> wrong = new ArrayList<>();
        for (int i = 0; i < marks.getChildCount(); i++) {
            if (marks.getChildAt(i) instanceof Button) {
                wrong.add((Button) marks.getChildAt(i));
            }
        }
        return wrong;
    }

    private static String resultText(ScanActivity scan) {
        return text(scan.getWindow().getDecorView(), R.id.result_display_exercise_result_tv);
    }

    /** Where a frame lies, as a share of the photo's height on screen. */
    private static float top(ScanActivity scan, Button mark) {
        // Divides the frame's top margin by the photo view's layout height, giving a share of the
        // photo. Example: a margin of 163 on a height of 464 gives about 0.351.
        return ((ViewGroup.MarginLayoutParams) mark.getLayoutParams()).topMargin
                / (float) scan.findViewById(R.id.result_display_iv).getLayoutParams().height;
    }

    /** A tap on a red frame: the sheet of error pages, the tapped one shown. */
    private static ScanResultDialogFragment errorSheet(ScanActivity scan, Button mark) {
        // The frame is clicked only while no sheet exists, so retries never stack a second sheet.
        Host.waitFor(() -> {
            if (errorSheet(scan) == null) {
                mark.performClick();
            }
            return errorSheet(scan) != null;
        });
        ScanResultDialogFragment sheet = errorSheet(scan);
        // The sheet's pages are created later; the wait ends when a resumed page has its view.
        Host.waitFor(() -> page(sheet) != null && page(sheet).getView() != null);
        return sheet;
    }

    private static ScanResultDialogFragment errorSheet(ScanActivity scan) {
        // Returns the first ScanResultDialogFragment among the activity's fragments, or null when
        // none is attached.
        for (Fragment f : scan.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScanResultDialogFragment) {
                return (ScanResultDialogFragment) f;
            }
        }
        return null;
    }

    private static ErrorFragment page(ScanResultDialogFragment sheet) {
        for (Fragment f : sheet.getChildFragmentManager().getFragments()) {
            // Only a resumed ErrorFragment counts, so pages that exist but are not resumed are
            // passed over.
            if (f instanceof ErrorFragment && f.isResumed()) {
                return (ErrorFragment) f;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static <T extends Fragment> T visible(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // isVisible requires the fragment to be added, not hidden, and to have a view that is
            // attached and visible.
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static boolean shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the root itself is checked first, then each child in index
        // order.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A photo of a page with these sums, one a line, printed large and black on white. */
    private static File picture(String... lines) throws IOException {
        // The height grows by 100 pixels per sum on top of a 120-pixel margin. Three lines give
        // 640x420, with baselines at 120, 220 and 320.
        Bitmap bitmap = Bitmap.createBitmap(640, 120 + 100 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        for (int i = 0; i < lines.length; i++) {
            // y is the text baseline, so each 56-pixel line sits in its own 100-pixel band
            // starting at x 60.
            canvas.drawText(lines[i], 60, 120 + 100 * i, paint);
        }
        // nanoTime in the name gives each picture its own file in the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's picture store, holding one picture. */
    public static class Album extends ContentProvider {
        /**
         * Shared by every instance and test; each pickFromAlbum call replaces it before the picker
         * reads it.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Builds exactly one row in the caller's column order. Both id columns get 1, the path
            // column gets the picture's path, the bucket name gets "Camera", and every other
            // column gets 0.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Images.Media._ID:
                    case MediaStore.Images.Media.BUCKET_ID:
                        row[i] = 1;
                        break;
                    case MediaStore.Images.Media.DATA:
                        row[i] = picture.getPath();
                        break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                        row[i] = "Camera";
                        break;
                    default:
                        row[i] = 0;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image, matching what picture writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes to the album are not supported: insert returns null, and delete and update
            // report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Unlike a plain Consumer, this lets the success lambda throw checked exceptions, as onSuccess
     * does.
     */
    private interface Success<T> {
        void accept(T t) throws Exception;
    }

    private static <T> NetworkManager.NetworkListener<T> listener(Success<T> success) {
        return new NetworkManager.NetworkListener<T>() {
            @Override
            public void onSuccess(T t) throws Exception {
                success.accept(t);
            }

            @Override
            public void onFailure(NetworkException e) {
                // Any failed request becomes an AssertionError carrying the network message, so
                // the waiting test does not simply time out on a missing value.
                throw new AssertionError(e.getMessage());
            }
        };
    }
}

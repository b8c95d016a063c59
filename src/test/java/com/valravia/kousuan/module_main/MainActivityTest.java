package com.valravia.kousuan.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pritabex.module_check.check.CheckFragment;
import com.valravia.android.base.activity.WebViewActivity;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.android.base.user.UserAccount;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_exam.exam.ExamFragment;
import com.valravia.kousuan.module_game.ui.GameFragment;
import com.valravia.kousuan.module_main.ui.MainActivity;
import com.valravia.kousuan.module_main.ui.SplashActivity;
import com.valravia.kousuan.module_main.ui.dialog.UpdateDialog;
import com.valravia.kousuan.module_mine.mine.MineFragment;
import com.valravia.kousuan.robolectric.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Test
    public void splashOpensMainOnCheckTab() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // One second of looper time lets the splash's delayed move to the main screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(R.id.navigation_check, bar(main).getSelectedItemId());
        assertTrue(shownTab(main) instanceof CheckFragment);
    }

    @Test
    public void agreementShowsOnFirstUseUntilAgreed() {
        UserAccount.getInstance().logout();
        PreferManager.getInstance().setFirstUse(true);
        MainActivity refused = main();
        // Disagreeing finishes the screen and keeps the first-use flag, so the agreement is asked
        // again.
        agreement(refused).getDialog().findViewById(R.id.tv_dialog_user_disagree).performClick();
        assertTrue(refused.isFinishing());
        assertTrue(PreferManager.getInstance().isFirst());

        MainActivity main = main();
        DialogFragment agreement = agreement(main);
        agreement.getDialog().findViewById(R.id.tv_dialog_user_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing removes the dialog fragment.
        assertNull(agreement(main));
        assertFalse(main.isFinishing());
        // agreeing goes on to the login page once, telling it the user came from the first start
        Intent login = started("com.valravia.arithmetic.wxapi.WXEntryActivity");
        assertEquals("first_login", login.getStringExtra("fromPath"));
        // A later start shows no agreement.
        assertNull(agreement(main()));
    }

    @Test
    public void agreementLinkOpensWebViewOnThePage() {
        PreferManager.getInstance().setFirstUse(true);
        MainActivity main = main();
        TextView content = agreement(main).getDialog().findViewById(R.id.tv_dialog_user_content);
        Spanned text = (Spanned) content.getText();
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
        // The title with its brackets is 8 characters, so the span must run from its opening
        // bracket to just past its closing one.
        int at = text.toString().indexOf("《隐私保护政策》");
        ClickableSpan privacy = text.getSpans(at, at + 8, ClickableSpan.class)[0];
        assertEquals(at, text.getSpanStart(privacy));
        assertEquals(at + 8, text.getSpanEnd(privacy));
        privacy.onClick(content);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page is on the test backend's host, so the link follows whatever host the backend
        // runs on.
        String page = Host.backend().getHost() + "/agreement/privacy";
        assertEquals(page, web.getStringExtra("url"));
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView view = screen.findViewById(com.valravia.android.base.R.id.fragment_base_webview_wv);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void newerVersionOnServerShowsUpdateDialog() {
        // Without the first-use flag the agreement dialog does not show and cannot cover the
        // update dialog.
        PreferManager.getInstance().setFirstUse(false);
        try {
            main();
            // Nothing is expected to show, so the test waits a fixed time for the launch request
            // to come back before checking.
            settle();
            assertNull(updateShown());

            Host.backend().setLatestVersion("1.7.0", 2, Arrays.asList("new sums"));
            main();
            UpdateDialog optional = updateDialog();
            View close = optional.findViewById(R.id.dialog_app_update_close_iv);
            assertEquals(View.GONE, optional.findViewById(R.id.dialog_app_update_force_tip).getVisibility());
            close.performClick();
            assertFalse(optional.isShowing());
            // the optional update already shown is not offered again
            main();
            settle();
            assertNull(updateShown());

            // Only the version and the number change, yet this offer becomes forced: it has no
            // close button and ignores back.
            Host.backend().setLatestVersion("1.8.0", 3, Arrays.asList("must have"));
            main();
            UpdateDialog forced = updateDialog();
            assertEquals(View.GONE, forced.findViewById(R.id.dialog_app_update_close_iv).getVisibility());
            forced.onBackPressed();
            assertTrue(forced.isShowing());
        } finally {
            // Resets the server's version so other tests see no update offer.
            Host.backend().setLatestVersion("1.6.0", 2, Arrays.asList("修复已知问题", "提升使用体验"));
        }
    }

    @Test
    public void tabsKeepTheirFragmentsAndTheItemExtraSelectsOne() {
        PreferManager.getInstance().setFirstUse(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Fragment check = shownTab(main);
        bar(main).findViewById(R.id.navigation_exam).performClick();
        assertTrue(shownTab(main) instanceof ExamFragment);
        bar(main).findViewById(R.id.navigation_game).performClick();
        assertTrue(shownTab(main) instanceof GameFragment);
        bar(main).findViewById(R.id.navigation_mine).performClick();
        assertTrue(shownTab(main) instanceof MineFragment);
        bar(main).findViewById(R.id.navigation_check).performClick();
        // The check tab's fragment is kept, not built anew, when its tab is chosen again.
        assertSame(check, shownTab(main));

        // Item 2 in the bar's order (check, exam, game, mine) is the game tab.
        ActivityJumper.toMain(2);
        // The intent is delivered to the running main screen, which switches tabs rather than
        // starting again.
        controller.newIntent(started(MainActivity.class.getName()));
        assertEquals(R.id.navigation_game, bar(main).getSelectedItemId());
        assertTrue(shownTab(main) instanceof GameFragment);
    }

    @Test
    public void secondBackExits() {
        PreferManager.getInstance().setFirstUse(false);
        MainActivity main = main();
        // The first back only shows the quit tip; the second finishes the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.quit_app_tip), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Waits for the app to start the named activity (through ARouter) and returns its intent. */
    private static Intent started(String activity) {
        Intent[] found = new Intent[1];
        Host.waitFor(() -> {
            // Reading the next started activity consumes it, so activities started before the one
            // named are skipped for good.
            found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return found[0] != null && found[0].getComponent().getClassName().equals(activity);
        });
        return found[0];
    }

    private static BottomNavigationView bar(MainActivity main) {
        return main.findViewById(R.id.bottom_navigation_bar);
    }

    /** The tab fragment the container shows. */
    private static Fragment shownTab(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.activity_main_container_fl && !f.isHidden()) {
                // Fails if more than one tab fragment is shown at once.
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    private static DialogFragment agreement(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UserAgreementDialogFragment");
    }

    private static UpdateDialog updateShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog && dialog.isShowing()) {
                return (UpdateDialog) dialog;
            }
        }
        return null;
    }

    private static UpdateDialog updateDialog() {
        Host.waitFor(() -> updateShown() != null);
        return updateShown();
    }

    /** Lets the launch request come back when nothing visible is expected to change. */
    private static void settle() {
        // Real time rather than looper time, since the request comes back on another thread.
        long end = System.currentTimeMillis() + 1500;
        Host.waitFor(() -> System.currentTimeMillis() > end);
    }
}

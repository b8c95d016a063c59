/*
 * Robolectric tests that drive the Mine tab and the pages it opens against the backend from
 * Host.backend(). Each test logs in through MineScreens.logIn and opens the tab with
 * MineScreens.mineTab(). Rows are clicked, and each page that opens is taken with
 * MineScreens.next. The tests then check the views, the singletons UserAccount, UserCache and
 * PreferManager, and the user id the statistics SDK reports.
 */
package com.valravia.kousuan.module_mine.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.valravia.android.base.activity.WebViewActivity;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.android.base.utils.router.RoutePath;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.manager.cache.UserCache;
import com.valravia.kousuan.module_common.ui.ContainerActivity;
import com.valravia.kousuan.module_mine.MineScreens;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.robolectric.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Starting the backend once before any test means the first login or profile request already
     * has a server to reach.
     */
    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * The Mine tab shows the user; person info takes a new avatar from the album (cropped, then
     * uploaded to user_info) and, on the edit page, a new nickname; an empty nickname is not sent.
     */
    @Test
    public void profileAvatarAndNickname() throws Exception {
        // The last four digits of the phone show up in the default nickname checked below,
        // "用户2222".
        MineScreens.logIn("13800002222");
        MineFragment mine = MineScreens.mineTab();
        assertEquals("用户2222", text(mine.getView(), R.id.tv_mine_name));
        // The statistics carry the user shown.
        assertEquals(String.valueOf(UserCache.getInstance().getUserInfo().getUserId()),
                HubbleStatisticsSDK.getAppInfo(HubbleStatisticsSDK.DEFAULT_TAG).userId);

        mine.getView().findViewById(R.id.cl_mine_info).performClick();
        ContainerActivity info = MineScreens.next(ContainerActivity.class);
        // The storage permissions are granted ahead of the avatar tap, so the run takes the path
        // where they are already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.ll_info_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pic).performClick();
        ShadowActivity host = shadowOf(info);
        // The album intent is answered with a content Uri, and the page then starts a crop intent
        // for that image, which is taken next.
        Intent album = host.getNextStartedActivityForResult().intent;
        host.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = host.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] picture = "cropped avatar".getBytes(StandardCharsets.UTF_8);
        // No crop app runs, so the test writes known bytes to the file named by the crop's
        // "output" extra. The upload reads that file, which is why the same bytes must come back
        // from the avatar URL.
        Files.write(Paths.get(((Uri) crop.getParcelableExtra("output")).getPath()), picture);
        host.receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload and the user_info update finish off the main thread, so the test polls until
        // the cache holds a head portrait URL.
        Host.waitFor(() -> UserCache.getInstance().getUserInfo().getHeadPortrait() != null);
        try (InputStream in = new URL(UserCache.getInstance().getUserInfo().getHeadPortrait()).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }

        // Clears the starts recorded so far, so the next() call below returns the nickname edit
        // page.
        MineScreens.drainStarted();
        info.findViewById(R.id.ll_info_name).performClick();
        ContainerActivity edit = MineScreens.next(ContainerActivity.class);
        EditText name = edit.findViewById(R.id.et_person_name);
        assertEquals("用户2222", name.getText().toString());
        name.setText("");
        edit.findViewById(R.id.tv_edit_ok).performClick();
        // After the looper drains, the page is still open, which shows the empty name was refused
        // on the spot and not sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        name.setText("小明");
        edit.findViewById(R.id.tv_edit_ok).performClick();
        // Saving goes to the server, so the test waits for the page to close before checking the
        // toast, the cache and the refreshed name on the info page.
        Host.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", UserCache.getInstance().getUserInfo().getNickName());
        assertEquals("小明", text(info.getWindow().getDecorView(), R.id.tv_info_name));
    }

    /**
     * Settings turn eye protection, sound and music over, and log out; the logout is told as a
     * plain one even when an earlier session ended with a code (expired), and the statistics no
     * longer carry the user.
     */
    @Test
    public void settingsSwitchesAndLogout() {
        // The last session ended as expired, with code 401.
        UserAccount.getInstance().logout(401, "登录已过期");
        // The account is logged in again here, so the expired ending from the line above is only
        // history when the logout below happens.
        MineScreens.logIn("13800003333");
        MineFragment mine = MineScreens.mineTab();
        mine.getView().findViewById(R.id.ll_mine_setting).performClick();
        ContainerActivity settings = MineScreens.next(ContainerActivity.class);
        assertEquals("138****3333", text(settings.getWindow().getDecorView(), R.id.tv_setting_phone));

        PreferManager prefs = PreferManager.getInstance();
        // Recording the current values first lets each tap be checked as a flip, whatever state
        // earlier runs left in the preferences.
        boolean eye = prefs.isEye();
        boolean sound = prefs.isSoundEffect();
        boolean music = prefs.isBackground();
        settings.findViewById(R.id.ll_mine_eye).performClick();
        settings.findViewById(R.id.ll_mine_sound).performClick();
        settings.findViewById(R.id.ll_mine_background).performClick();
        assertEquals(!eye, prefs.isEye());
        assertEquals(!eye, ((Switch) settings.findViewById(R.id.sw_setting_eye)).isChecked());
        assertEquals(!sound, prefs.isSoundEffect());
        assertEquals(!music, prefs.isBackground());

        // What the account tells its listeners on logout.
        List<Integer> told = new ArrayList<>();
        // The subscription is disposed right after the click, so only states delivered during the
        // click are collected. The list must hold exactly the plain logout code -2 and not 401.
        Disposable watch = UserAccount.getInstance().subscribeUserAccount()
                .subscribe(state -> told.add(state.getCode()));
        settings.findViewById(R.id.tv_setting_logout).performClick();
        watch.dispose();
        assertFalse(UserAccount.getInstance().isLogin());
        assertEquals(Collections.singletonList(-2), told);
        assertTrue(settings.isFinishing());
        // Draining the main looper lets the Mine tab react to the logout before its login entry is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.tv_mine_login).getVisibility());
        // After logout the statistics user id is "0", not the id of the user who left.
        assertEquals("0", HubbleStatisticsSDK.getAppInfo(HubbleStatisticsSDK.DEFAULT_TAG).userId);
    }

    /** About shows the version and opens the agreement; help gives the user's teacher from the server. */
    @Test
    public void aboutAndHelp() {
        MineScreens.logIn("13800004444");
        MineFragment mine = MineScreens.mineTab();
        mine.getView().findViewById(R.id.ll_mine_about).performClick();
        ContainerActivity about = MineScreens.next(ContainerActivity.class);
        assertTrue(text(about.getWindow().getDecorView(), R.id.tv_about_version).startsWith("版本号：v"));
        about.findViewById(R.id.tv_about_user_service).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(UrlConstants.VERIFY_LOGIN_USER_SERVICE, web.getStringExtra("url"));

        // The Mine tab's help row opens the WeChat mini program: without WeChat it says so.
        mine.getView().findViewById(R.id.ll_mine_help).performClick();
        assertEquals(mine.getString(R.string.notice_no_wechat), ShadowToast.getTextOfLatestToast());

        // The help row only leads to WeChat, so the help page is opened straight through its
        // route.
        ActivityJumper.toContainer(RoutePath.HELP_PAGE);
        ContainerActivity help = MineScreens.next(ContainerActivity.class);
        View root = help.getWindow().getDecorView();
        // The teacher's WeChat id comes from a server response, so the test waits until the text
        // holds the expected prefix.
        Host.waitFor(() -> text(root, R.id.tv_help_teacher_wechat).contains("ks_teacher_"));
    }

    /**
     * Reads the text of a TextView found under root; it throws if the id is missing or is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

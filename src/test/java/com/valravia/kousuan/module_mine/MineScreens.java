package com.valravia.kousuan.module_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valravia.android.base.user.UserAccount;
import com.valravia.kousuan.module_common.utils.DeviceInfoManager;
import com.valravia.kousuan.module_main.ui.MainActivity;
import com.valravia.kousuan.module_mine.login.SMSVerifyLoginTask;
import com.valravia.kousuan.module_mine.mine.MineFragment;
import com.valravia.kousuan.robolectric.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;

/** What the mine tests share: the Mine tab from the app's start, the screens it opens, a signed-in user. */
public final class MineScreens {
    private MineScreens() {
    }

    /** MainActivity as the app starts it, switched to the Mine tab by its bottom bar. */
    public static MineFragment mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.valravia.kousuan.module_main.R.id.navigation_mine).performClick();
        Host.waitFor(() -> visible(main, MineFragment.class) != null);
        drainStarted();
        return visible(main, MineFragment.class);
    }

    public static <T extends Fragment> T visible(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The next activity the app starts (waiting for routes resolved off the main thread), created and resumed. */
    public static <T extends Activity> T next(Class<T> type) {
        return started(type).get();
    }

    /** As next, keeping the controller for the steps the system takes (pause, recreate, destroy). */
    public static <T extends Activity> ActivityController<T> started(Class<T> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Host.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static void drainStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // drop what the start screens opened
        }
    }

    /** Signs in through the app's SMS login task with the code the stand-in server issued. */
    public static void logIn(String phone) {
        SMSVerifyLoginTask task = new SMSVerifyLoginTask(RuntimeEnvironment.getApplication());
        boolean[] sent = {false};
        task.getVerifyCodeTask(phone, callback(sent));
        Host.waitFor(() -> sent[0]);
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("msgCode", Host.backend().lastCode(phone));
        params.put("pubParam", DeviceInfoManager.getInstance().getPublicParams());
        boolean[] done = {false};
        task.loginTask(params, callback(done));
        Host.waitFor(() -> done[0]);
        assertTrue(UserAccount.getInstance().isLogin());
    }

    private static SMSVerifyLoginTask.GetTaskCallback callback(boolean[] flag) {
        return new SMSVerifyLoginTask.GetTaskCallback() {
            @Override
            public void onTaskLoaded() {
                flag[0] = true;
            }

            @Override
            public void onTaskNotAvailable(String msg) {
                throw new AssertionError(msg);
            }
        };
    }
}

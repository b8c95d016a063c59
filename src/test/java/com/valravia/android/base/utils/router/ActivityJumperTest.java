package com.valravia.android.base.utils.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valravia.android.base.user.UserAccount;
import com.valravia.arithmetic.wxapi.WXEntryActivity;
import com.valravia.kousuan.module_common.model.Account;
import com.valravia.kousuan.module_common.ui.ContainerActivity;
import com.valravia.kousuan.module_mine.mine.AboutFragment;
import com.valravia.kousuan.robolectric.Host;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ActivityJumperTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @After
    public void logout() {
        // Each test starts logged out, so a login doesn't carry over into the next test.
        UserAccount.getInstance().logout();
    }

    private static Intent nextActivity() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Peek waits without taking the intent; get then removes it, so the next call sees the
        // following start.
        Host.waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    @Test
    public void containerShowsTheRoutedFragmentWithItsArguments() {
        Bundle bundle = new Bundle();
        bundle.putInt("count", 3);
        // The route itself is expected to reach the fragment's arguments as "page", next to the
        // caller's "count".
        ActivityJumper.toContainer(RoutePath.ABOUT_PAGE, "about", bundle);

        Intent intent = nextActivity();
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        Fragment fragment = container.getSupportFragmentManager().findFragmentById(
                com.valravia.kousuan.module_common.R.id.fl_container);
        assertEquals(AboutFragment.class, fragment.getClass());
        assertEquals(3, fragment.getArguments().getInt("count"));
        assertEquals(RoutePath.ABOUT_PAGE, fragment.getArguments().getString("page"));
    }

    @Test
    public void guardedRouteGoesToLoginFirstUnlessLoggedIn() {
        // Logged out explicitly, since JUnit gives no test order.
        UserAccount.getInstance().logout();
        // The flag marks the route as needing a login.
        ActivityJumper.toContainer(RoutePath.MINE_ERROR_BOOK, null, true);
        Intent login = nextActivity();
        assertEquals(WXEntryActivity.class.getName(), login.getComponent().getClassName());
        // The login screen carries the container path, so the app can return to it after login.
        assertEquals(RoutePath.CONTAINER_PAGE, login.getStringExtra(RoutePath.PATH));

        Account account = new Account();
        account.setToken("token");
        UserAccount.getInstance().loginWithUserInfo(account);
        // The same call once logged in goes straight to the container.
        ActivityJumper.toContainer(RoutePath.MINE_ERROR_BOOK, null, true);
        assertEquals(ContainerActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}

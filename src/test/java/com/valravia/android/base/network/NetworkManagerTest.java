package com.valravia.android.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.kousuan.module_common.model.Account;
import com.valravia.kousuan.module_common.model.AppUpdate;
import com.valravia.kousuan.module_main.api.CheckAppUpdateApi;
import com.valravia.kousuan.module_mine.api.MineWechatLoginApi;
import com.valravia.kousuan.robolectric.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /** Records what a listener is told. */
    private static class Answer<T> implements NetworkManager.NetworkListener<T> {
        /**
         * The listener may be called on another thread than the test that waits, hence the atomic
         * references.
         */
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<NetworkException> failure = new AtomicReference<>();

        @Override
        public void onFailure(NetworkException exception) {
            failure.set(exception);
        }

        @Override
        public void onSuccess(T value) {
            result.set(value);
        }

        void await() {
            // Either callback ends the wait, so a failure is never mistaken for a missing answer.
            Host.waitFor(() -> result.get() != null || failure.get() != null);
        }
    }

    @Test
    public void launchCallReachesTheServerAndComesBackParsed() {
        Answer<AppUpdate> answer = new Answer<>();
        // The server answers this version with the same version and upgrade option 0.
        new CheckAppUpdateApi().checkUpdateApp("1.6.0", answer);
        answer.await();
        assertNull(answer.failure.get());
        assertEquals("1.6.0", answer.result.get().getAppVersion().getVersion());
        assertEquals(0, answer.result.get().getAppVersion().getUpgradeOption());
    }

    @Test
    public void serverErrorReachesTheListenerWithTheServersMessage() {
        Answer<Account> answer = new Answer<>();
        // An empty code makes the server refuse the login with 403, and its message becomes the
        // exception's message.
        new MineWechatLoginApi().postWeChatLogin("", answer);
        answer.await();
        assertNull(answer.result.get());
        assertEquals(403, answer.failure.get().getCode());
        assertEquals("微信授权失败", answer.failure.get().getMessage());
    }
}

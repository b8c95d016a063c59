package com.valravia.kousuan.module_mine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.Logger;
import com.valravia.arithmetic.wxapi.WXEntryActivity;
import com.valravia.kousuan.module_common.manager.cache.UserCache;
import com.valravia.kousuan.module_common.ui.ContainerActivity;
import com.valravia.kousuan.module_mine.MineScreens;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.module_mine.errorbook.ErrorBookFragment;
import com.valravia.kousuan.module_mine.mine.MineFragment;
import com.valravia.kousuan.robolectric.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import backend.StandInServer;


@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800001111";
    private static final String WECHAT_LOGIN = "/kousuan/user/v1/wechat_login";

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    /**
     * Logged out, the Mine tab's error book row (a guarded route) opens login first; without the
     * WeChat app its button only says so; the SMS code from the server logs in (a wrong or empty
     * code does not), and login then goes on to the error book.
     */
    @Test
    public void smsCodeLogsInAndLoginGoesOnToTheGuardedPage() {
        UserAccount.getInstance().logout();
        MineFragment mine = MineScreens.mineTab();
        mine.getView().findViewById(R.id.mine_error_book_tv).performClick();
        WXEntryActivity login = MineScreens.next(WXEntryActivity.class);

        login.findViewById(R.id.mine_we_chat_login_bt).performClick();
        assertEquals(login.getString(R.string.notice_no_wechat), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.mine_we_chat_login_phone_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText phone = login.findViewById(R.id.login_sms_phoneNum_et);
        EditText code = login.findViewById(R.id.login_sms_auth_code_et);
        ((CheckBox) login.findViewById(R.id.login_sms_agreement_cb)).setChecked(true);
        phone.setText(PHONE);
        login.findViewById(R.id.login_sms_verify_time_bt).performClick();
        Host.waitFor(() -> Host.backend().lastCode(PHONE) != null);
        String issued = Host.backend().lastCode(PHONE);

        code.setText(issued.equals("000000") ? "111111" : "000000");
        clickCommit(login);
        Host.waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("");
        clickCommit(login);
        assertEquals(login.getString(R.string.login_page_sms_verify_error), ShadowToast.getTextOfLatestToast());
        assertFalse(UserAccount.getInstance().isLogin());

        code.setText(issued);
        clickCommit(login);
        Host.waitFor(() -> UserAccount.getInstance().isLogin());
        assertEquals("138****1111", UserCache.getInstance().getUserInfo().getPhoneStr());
        assertTrue(login.isFinishing());
        ContainerActivity next = MineScreens.next(ContainerActivity.class);
        assertTrue(MineScreens.visible(next, ErrorBookFragment.class) != null);
    }

    /** WeChat hands its code to WXEntryActivity; the server's wechat_login turns it into a user. */
    @Test
    public void weChatCodeLogsIn() {
        UserAccount.getInstance().logout();
        MineFragment mine = MineScreens.mineTab();
        mine.getView().findViewById(R.id.tv_mine_login).performClick();
        WXEntryActivity login = MineScreens.next(WXEntryActivity.class);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-" + System.nanoTime();
        resp.state = "bjhl_ks";
        login.onResp(resp);
        Host.waitFor(() -> UserAccount.getInstance().isLogin());
        assertTrue(UserCache.getInstance().getUserInfo().getNickName().startsWith("微信用户"));
        assertTrue(login.isFinishing());

        // Logged out again, the user goes to WeChat twice from a new login screen and closes it
        // while the server still holds both codes: an empty one it refuses and a good one it signs
        // in with. Both answers then reach the closed screen, one after the other, and nothing
        // breaks: the app's log (switched on as in a debug build) records no caught error.
        UserAccount.getInstance().logout();
        StandInServer server = Host.backend();
        StandInServer.Handler wechat = server.handler(WECHAT_LOGIN);
        CountDownLatch refusal = new CountDownLatch(1);
        CountDownLatch signIn = new CountDownLatch(1);
        server.route(WECHAT_LOGIN, req -> {
            (req.param("code").isEmpty() ? refusal : signIn).await();
            return wechat.handle(req);
        });
        try {
            MineScreens.mineTab().getView().findViewById(R.id.tv_mine_login).performClick();
            ActivityController<WXEntryActivity> screen = MineScreens.started(WXEntryActivity.class);
            resp.code = "";
            screen.get().onResp(resp);
            resp.code = "wx-code-" + System.nanoTime();
            screen.get().onResp(resp);
            View loading = screen.get().findViewById(R.id.fl_loading_pb);
            assertEquals(View.VISIBLE, loading.getVisibility());
            screen.pause().stop().destroy();
            Logger.setLogLevel(Logger.LOG_LEVEL_ERROR);
            ShadowLog.clear();

            refusal.countDown();
            Host.waitFor(() -> loading.getVisibility() == View.GONE);
            signIn.countDown();
            Host.waitFor(() -> UserAccount.getInstance().isLogin());
            assertTrue(ShadowLog.getLogsForTag("Logger").toString(), ShadowLog.getLogsForTag("Logger").isEmpty());
        } finally {
            Logger.setLogLevel(Logger.LOG_LEVEL_OFF);
            refusal.countDown();
            signIn.countDown();
            server.route(WECHAT_LOGIN, wechat);
        }
    }

    /** The commit button drops clicks within 500 ms of the last one: let that time pass first. */
    private static void clickCommit(WXEntryActivity login) {
        try {
            Thread.sleep(BaseClickListener.MIN_CLICK_INTERVAL);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        login.findViewById(R.id.login_sms_commit_bt).performClick();
    }
}

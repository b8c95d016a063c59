/*
 * Sends a WeChat authorization code to the login API and routes the result back to the view. A
 * returned Account is stored through the UserAccount singleton, while a network failure only
 * reports failure; destroy has nothing to release.
 */
package com.valravia.kousuan.module_mine.login;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.user.UserAccount;
import com.valravia.kousuan.module_common.model.Account;
import com.valravia.kousuan.module_mine.api.MineWechatLoginApi;

public class WXLoginPresenter implements WXLoginContract.Presenter{

    private MineWechatLoginApi mWechatLoginApi = new MineWechatLoginApi();

    private WXLoginContract.View mView;

    public WXLoginPresenter(WXLoginContract.View view) {

        mView = view;
    }

    @Override
    public void wxLogin(String code) {
        mWechatLoginApi.postWeChatLogin(code, new NetworkManager.NetworkListener<Account>() {
            @Override
            public void onSuccess(Account account) throws Exception {

                // The account is stored before the view callback, so wxLoginSuccess already runs
                // against a logged-in user.
                UserAccount.getInstance().loginWithUserInfo(account);
                mView.wxLoginSuccess();
            }

            @Override
            public void onFailure(NetworkException e) {

                mView.wxLoginFail();
            }
        });
    }

    @Override
    public void destroy() {

    }
}

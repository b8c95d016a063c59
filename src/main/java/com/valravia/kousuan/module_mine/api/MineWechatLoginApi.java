/*
 * Exchanges a WeChat temporary authorisation code for an app Account. It posts the code as JSON to
 * the wechat_login endpoint and tags the request with this instance.
 */
package com.valravia.kousuan.module_mine.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.Account;

import java.util.HashMap;
import java.util.Map;

public class MineWechatLoginApi extends BaseApi {
    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    /**
     * 微信登录
     *
     * @param code     微信的临时授权码
     * @param listener 回调
     */
    public void postWeChatLogin(String code, NetworkManager.NetworkListener<Account> listener) {
        Map<String, Object> params = new HashMap<>(1);
        // The code is put into the map exactly as given; no empty or null check happens here.
        params.put("code", code);
        postJson(getTag(), "/kousuan/user/v1/wechat_login", params, null, Account.class, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }
}

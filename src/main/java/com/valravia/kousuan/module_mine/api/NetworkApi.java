/*
 * Provides one lazily created shared client that posts the current user's id to the WeChat help
 * endpoint and returns the reply as an untyped Gson LinkedTreeMap. Its tag is the endpoint path
 * itself, so every request from the singleton carries that same string.
 */
package com.valravia.kousuan.module_mine.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.user.UserAccount;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.Map;

public class NetworkApi extends BaseApi {
    /**
     * Holder class: Instance is created only when getInstance first touches Inner.
     */
    private static class Inner {
        public static NetworkApi Instance = new NetworkApi();
    }

    public static NetworkApi getInstance(){
        return Inner.Instance;
    }

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    /**
     * 获取微信帮助信息
     */
    public void getWechatInfo(NetworkManager.NetworkListener<LinkedTreeMap> listener) {
        Map<String, Object> params = new HashMap<>();
        // The user is read at call time; if getCurrentUser returns null, this line throws before
        // any request is made.
        params.put("userId", String.valueOf(UserAccount.getInstance().getCurrentUser().getUserId()));
        postJson(getTag(),"/kousuan/user/v1/experience/wechat-help", params,null,
                LinkedTreeMap.class, listener);
    }

    @Override
    protected Object getTag() {
        return "/kousuan/user/v1/experience/wechat-help";
    }
}

/*
 * Singleton for two JSON posts about the user, whose replies are parsed into a generic
 * LinkedTreeMap. One posts to the help endpoint with the current user's id, and the other posts
 * feedback. Both use the tag that getTag returns.
 */
package com.valravia.kousuan.module_exam.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.user.UserAccount;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;

public class NetworkApi extends BaseApi {

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    @Override
    protected Object getTag() {
        return "/kousuan/user/v1/experience/wechat-help";
    }

    public static NetworkApi getInstance() {
        return Inner.Instance;
    }

    public void getWechatInfo(NetworkManager.NetworkListener<LinkedTreeMap> listener) {
        HashMap<String, Object> parame = new HashMap<>();
        // Requires a logged-in user, because the current user's id is read with no login check.
        parame.put("userId", String.valueOf(UserAccount.getInstance().getCurrentUser().getUserId()));
        postJson(getTag(), "/kousuan/user/v1/experience/wechat-help", parame, null, LinkedTreeMap.class, listener);
    }

    /**
     * The caller's map is changed in place. The key userID is added only when logged in, so
     * feedback from a guest is sent without it. This key differs in case from the userId key used
     * above.
     */
    public void feedback(HashMap<String, Object> parame, NetworkManager.NetworkListener<LinkedTreeMap> listener) {
        if (UserAccount.getInstance().isLogin()) {
            parame.put("userID", String.valueOf(UserAccount.getInstance().getCurrentUser().getUserId()));
        }
        postJson(getTag(), "/kousuan/user/v1/feedback", parame, null, LinkedTreeMap.class, listener);
    }

    private static class Inner {
        public static NetworkApi Instance = new NetworkApi();
    }
}

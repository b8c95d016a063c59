/*
 * Shared singleton for two user-experience requests: fetching WeChat help info and posting
 * feedback. Both parse the reply as Gson's LinkedTreeMap, which holds an untyped JSON object. The
 * user id comes from UserAccount and is sent as a string.
 */
package com.valravia.arithmetic.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.user.UserAccount;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;

public class NetworkApi extends BaseApi {

    public static NetworkApi getInstance() {
        return Inner.Instance;
    }

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    public void getWechatInfo(NetworkManager.NetworkListener<LinkedTreeMap> networkListener) {
        HashMap<String, Object> params = new HashMap<>();

        // This call reads the current user without checking isLogin, unlike feedback below, so it
        // needs a logged-in user.
        params.put("userId", String.valueOf(UserAccount.getInstance().getCurrentUser().getUserId()));

        postJson(getTag(), "/kousuan/user/experience/wechat-help", params, null, LinkedTreeMap.class, networkListener);
    }

    /**
     * The caller's map is changed in place and then sent. userID is added only when logged in, and
     * source and problemOption overwrite any entries of the same names.
     */
    public void feedback(int source, String problemOption, HashMap<String, Object> params, NetworkManager.NetworkListener<LinkedTreeMap> networkListener) {
        if (UserAccount.getInstance().isLogin()) {
            params.put("userID", String.valueOf(UserAccount.getInstance().getCurrentUser().getUserId()));
        }
        params.put("source", String.valueOf(source));
        params.put("problemOption", problemOption);

        postJson(getTag(), "/kousuan/user/experience/problem", params, null, LinkedTreeMap.class, networkListener);
    }

    @Override
    protected Object getTag() {
        return "/kousuan/question/practice/materialList";
    }

    private static class Inner {

        public static NetworkApi Instance = new NetworkApi();
    }
}

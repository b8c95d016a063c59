/*
 * Asks the server for the latest app version, posting platform 1 and parsing the reply into
 * AppUpdate. The tag is the instance itself, so each instance tags its own requests.
 */
package com.valravia.arithmetic.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.arithmetic.model.AppUpdate;

import java.util.HashMap;

public class CheckAppUpdateApi extends BaseApi {


    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    public void checkUpdateApp(NetworkManager.NetworkListener networkListener){
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("platform", 1);
        postJson(getTag(),"/kousuan/user/app-version/latest", params, null, AppUpdate.class, networkListener);
    }

    @Override
    protected Object getTag() {
        return this;
    }
}

/*
 * Singleton that sends a GET to the v2 material list endpoint and parses the reply into a
 * GradeDetail array for the listener; its tag is the request path itself.
 */
package com.valravia.kousuan.module_exam.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.GradeDetail;

import java.util.HashMap;

public class GradeChooseApi extends BaseApi {

    public static GradeChooseApi getInstance() {
        return Inner.Instance;
    }

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    @Override
    protected Object getTag() {
        return "/kousuan/question/v2/practice/materialList";
    }

    public void getGrade(NetworkManager.NetworkListener<GradeDetail[]> listener) {
        // The map stays empty, so this method adds no query parameters.
        HashMap<String, String> parmas = new HashMap<>();
        get(getTag(), "/kousuan/question/v2/practice/materialList", parmas, GradeDetail[].class, listener);
    }

    /**
     * The holder class creates the single instance on the first getInstance call.
     */
    private static class Inner {
        public static GradeChooseApi Instance = new GradeChooseApi();
    }
}

/*
 * Singleton that fetches the chapters for one material and practice type and parses them into a
 * Chapter array; its tag is the request path.
 */
package com.valravia.kousuan.module_exam.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.Chapter;

import java.util.HashMap;

public class KnowledgeListApi extends BaseApi {


    public static KnowledgeListApi getInstance() {
        return Inner.Instance;
    }

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    @Override
    protected Object getTag() {
        return "/kousuan/question/v1/practice/knowledgeList";
    }

    /**
     * Both values are sent as decimal strings under the keys materialID and practiceType.
     */
    public void getKnowledgeList(long materialID, int practice_type, NetworkManager.NetworkListener<Chapter[]> listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("materialID", String.valueOf(materialID));
        param.put("practiceType", String.valueOf(practice_type));
        get(getTag(), "/kousuan/question/v1/practice/knowledgeList", param, Chapter[].class, listener);
    }

    /**
     * The holder class creates the single instance on the first getInstance call.
     */
    private static class Inner {
        public static KnowledgeListApi Instance = new KnowledgeListApi();
    }
}

/*
 * Shared singleton that fetches the chapter and knowledge list for a material and practice type.
 * It posts materialID and practiceType and parses the reply as Chapter[]. Its request tag is the
 * endpoint path string.
 */
package com.valravia.arithmetic.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.arithmetic.model.Chapter;

import java.util.HashMap;

public class KnowledgeListApi extends BaseApi {

    public static KnowledgeListApi getInstance() {
        return Inner.Instance;
    }

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    public void getKnowledgeList(int materialId, int practiceType, NetworkManager.NetworkListener<Chapter[]> listener) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("materialID", materialId);
        params.put("practiceType", practiceType);
        postJson(getTag(), "/kousuan/question/practice/knowledgeList", params, null, Chapter[].class, listener);
    }

    @Override
    protected Object getTag() {
        return "/kousuan/question/practice/knowledgeList";
    }

    private static class Inner {

        public static KnowledgeListApi Instance = new KnowledgeListApi();
    }
}

/*
 * Fetches the ranking for one knowledge point with a GET request and parses it into an
 * ExamTopListMode for the listener.
 */
package com.valravia.kousuan.module_exam.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.ExamTopListMode;

import java.util.HashMap;

public class ExamRankApi extends BaseApi {

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    @Override
    protected Object getTag() {
        return this;
    }

    /**
     * The id is sent as its decimal string, e.g. 42 becomes "42"; no book id or count is added.
     */
    public void getRankList(long knowledgeId, NetworkManager.NetworkListener<ExamTopListMode> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("knowledgeId", String.valueOf(knowledgeId));
        get(getTag(), "/kousuan/question/v1/practice/rank", params, ExamTopListMode.class, listener);
    }
}

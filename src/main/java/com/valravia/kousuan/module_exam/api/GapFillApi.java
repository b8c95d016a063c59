/*
 * Fetches foundation questions for one knowledge point from the API host and parses the reply into
 * a GapFillContent for the listener.
 */
package com.valravia.kousuan.module_exam.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.model.GapFillContent;

import java.util.HashMap;

public class GapFillApi extends BaseApi {


    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    @Override
    protected Object getTag() {
        return this;
    }

    /**
     * Four string parameters go in a map of initial capacity 5, which rounds up to 8 with a resize
     * threshold of 6, so they fit without resizing. The book id is sent even when it is not
     * positive.
     */
    public void getGapQuestions(ExamType.KnowledgeListBean knowledgeListBean,int count, NetworkManager.NetworkListener<GapFillContent> listener) {
        HashMap<String, String> params = new HashMap<>(5);
        params.put("knowledgeId", String.valueOf(knowledgeListBean.getKnowledgeID()));
        params.put("knowledgeName", knowledgeListBean.getKnowledgeName());
        params.put("bookId", String.valueOf(GradeCacheManager.getInstance().getBookId()));
        params.put("count", String.valueOf(count));

        get(getTag(), "/kousuan/question/v1/foundation_question", params, GapFillContent.class, listener);
    }
}

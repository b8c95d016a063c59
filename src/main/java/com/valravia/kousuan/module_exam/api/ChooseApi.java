/*
 * Requests a batch of choice questions for one knowledge point from the API host and hands them to
 * the caller's listener as a ChooseInfo array. The request tag is the instance itself, so each
 * ChooseApi object groups only its own requests.
 */
package com.valravia.kousuan.module_exam.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_common.model.ExamType;

import java.util.HashMap;

public class ChooseApi extends BaseApi {
    private static final String TAG = "ChooseApi";


    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    @Override
    protected Object getTag() {
        return this;
    }


    /**
     * Sends the knowledge id and name from the bean, the wanted count and the book id cached in
     * GradeCacheManager, all as strings. The book id is sent even when it is zero or negative.
     */
    public void getChooseList(ExamType.KnowledgeListBean knowledgeListBean,int count, NetworkManager.NetworkListener listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("knowledgeId", String.valueOf(knowledgeListBean.getKnowledgeID()));
        param.put("knowledgeName", knowledgeListBean.getKnowledgeName());
        param.put("count", String.valueOf(count));
        param.put("bookId", String.valueOf(GradeCacheManager.getInstance().getBookId()));
        get(this, "/kousuan/question/v1/practice/knowledge_usage", param, ChooseInfo[].class, listener);
    }

}

/*
 * Posts a practice summary for a knowledge point as a JSON body. One overload hands the reply to
 * the caller parsed as ExamTopListMode. The other picks its endpoint by subject and discards the
 * outcome.
 */
package com.valravia.kousuan.module_exam.api;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.ExamTopListMode;

import java.util.HashMap;
import java.util.Map;

public class ExamKnowledgeUsageSummaryApi extends BaseApi {

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    @Override
    protected Object getTag() {
        return this;
    }

    /**
     * The caller's map becomes the JSON body as given; no book or user fields are added here.
     */
    public void postUsageSummary(HashMap<String, Object> params, NetworkManager.NetworkListener listener){
        postJson(getTag(), "/kousuan/question/v1/practice/knowledge_usage_summary", params, null, ExamTopListMode.class, listener);
    }

    /**
     * Both callbacks are empty, so a failure is silent and the caller gets no result.
     */
    public void postUsageSummary(int subject, Map<String, Object> params){
        String API_POST_URL;
        // Subject 3 goes to the foundation question summary path; any other value, including 0 or
        // a negative one, goes to the knowledge usage summary path.
        if (subject == 3){
            API_POST_URL = "/kousuan/question/v1/foundation_question_summary";
        }else {
            API_POST_URL = "/kousuan/question/v1/practice/knowledge_usage_summary";
        }
        postJson(getTag(), API_POST_URL, params, null, null, new NetworkManager.NetworkListener<Object>() {
            @Override
            public void onSuccess(Object result) throws Exception {

            }

            @Override
            public void onFailure(NetworkException exception) {

            }
        });
    }
}

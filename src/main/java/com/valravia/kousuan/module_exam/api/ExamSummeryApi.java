/*
 * Posts an exam's result, made of its id, correct count, skipped count and cost, as a JSON body.
 * The two overloads build the same body. The first parses the reply as ExamTopListMode for the
 * caller. The second asks for a String and drops it.
 */
package com.valravia.kousuan.module_exam.api;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.ExamTopListMode;

import java.util.HashMap;

public class ExamSummeryApi extends BaseApi {

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    @Override
    protected Object getTag() {
        return this;
    }

    /**
     * The counts go into an Object map, so they stay numbers rather than strings; the listener
     * gets either the parsed ExamTopListMode or the failure.
     */
    public void postExamSummery(String examId, int correctCount, int skipCount, int cost, NetworkManager.NetworkListener<ExamTopListMode> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("examId", examId);
        params.put("correctCount", correctCount);
        params.put("skipCount", skipCount);
        params.put("cost", cost);
        postJson(getTag(), "/kousuan/question/v1/practice/exam_summary", params, null, ExamTopListMode.class, listener);
    }

    /**
     * Use this overload when the reply is not needed; errors end in the empty callbacks.
     */
    public void postExamSummery(String examId, int correctCount, int skipCount, int cost) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("examId", examId);
        params.put("correctCount", correctCount);
        params.put("skipCount", skipCount);
        params.put("cost", cost);
        postJson(getTag(), "/kousuan/question/v1/practice/exam_summary", params, null, String.class, new NetworkManager.NetworkListener() {
            @Override
            public void onSuccess(Object result) throws Exception {

            }

            @Override
            public void onFailure(NetworkException exception) {

            }
        });
    }
}

/*
 * Reports which knowledge point and practice type the user selected, posting them as JSON and
 * ignoring the reply.
 */
package com.valravia.kousuan.module_exam.api;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;

import java.util.HashMap;

public class ExamSelectionRecordApi extends BaseApi {

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    @Override
    protected Object getTag() {
        return this;
    }

    public void postSelectionRecord(int bookId, int knowledgeId, int selectedCount, int practiceType){
        HashMap<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("knowledgeId", knowledgeId);
        // selectedCount is sent only when positive; a zero or negative count is left out, while
        // the other three fields are always included.
        if (selectedCount > 0){
            params.put("selectedCount", selectedCount);
        }

        params.put("practiceType", practiceType);
        // Both callbacks are empty, so neither success nor failure reaches the caller.
        postJson(getTag(), "/kousuan/question/v1/practice/selection_record", params, null, null, new NetworkManager.NetworkListener() {
            @Override
            public void onSuccess(Object result) throws Exception {

            }

            @Override
            public void onFailure(NetworkException exception) {

            }
        });
    }
}

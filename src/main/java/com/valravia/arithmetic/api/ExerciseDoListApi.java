/*
 * Fetches a batch of practice questions for one knowledge point. It posts the knowledge id, the
 * question count and the cached user id, and parses the reply as ExerciseEntity[].
 */
package com.valravia.arithmetic.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.utils.Logger;
import com.valravia.arithmetic.manager.cache.UserCache;
import com.valravia.arithmetic.model.ExerciseEntity;

import java.util.HashMap;

public class ExerciseDoListApi extends BaseApi {

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    public void getExerciseList(int materialId, int knowledgeId, int questCount, NetworkManager.NetworkListener listener){
        HashMap<String, Object> params = new HashMap<>();

        params.put("knowledgeID",knowledgeId);
        params.put("questCount",questCount);
        // The user id is read from UserCache at call time, so the current cached user is sent with
        // each request; it is also written to the debug log.
        params.put("userID",UserCache.getInstance().getUserId());
        Logger.d("ExerciseDoListApi",UserCache.getInstance().getUserId());
        postJson(this, "/kousuan/question/practice/questionList", params, null, ExerciseEntity[].class, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }
}

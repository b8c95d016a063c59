/*
 * Loads the exercises for one stage. getExerciseList sends the knowledge point's id and name plus
 * the book and unit ids as GET parameters, and the reply is parsed into an ExerciseEntity array.
 * The listener is raw-typed, so the caller has to expect that array type.
 */
package com.valravia.kousuan.module_game.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.ExerciseEntity;

import java.util.HashMap;

public class PlayGameApi extends BaseApi {

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    private static final String TAG = "ExerciseDoListApi";

    /**
     * @param knowledgeId   知识点id
     * @param knowledgeName 知识点名称
     * @param bookId        教材id
     * @param unitId        单元id
     * @param listener      回调
     */
    public void getExerciseList(long knowledgeId, String knowledgeName, long bookId, long unitId, NetworkManager.NetworkListener listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("knowledgeId", String.valueOf(knowledgeId));
        // knowledgeName goes into the map exactly as given, so a null name becomes a null value.
        map.put("knowledgeName", knowledgeName);
        map.put("bookId", String.valueOf(bookId));
        map.put("unitId", String.valueOf(unitId));
        get(this, "/kousuan/question/v1/stage_exercise", map, ExerciseEntity[].class, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }

}

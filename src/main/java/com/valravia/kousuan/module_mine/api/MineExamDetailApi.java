/*
 * Loads two views of one exam from the math-history endpoints: the per-question exercise list and
 * the knowledge-point usage summary. Each is a GET with the exam id as its only parameter. Each
 * reply is parsed into an array type, so the listener receives ExerciseEntity[] or ChooseInfo[]
 * directly. Requests are tagged with this instance.
 */
package com.valravia.kousuan.module_mine.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_common.model.ExerciseEntity;

import java.util.HashMap;
import java.util.Map;

public class MineExamDetailApi extends BaseApi {
    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    /**
     * 获取考试详情列表
     */
    public void getExamDetail(long examId, NetworkManager.NetworkListener<ExerciseEntity[]> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("examId", String.valueOf(examId));
        get(getTag(),"/kousuan/question/v1/math_history/exam_detail", params, ExerciseEntity[].class, listener);
    }

    /**
     * 获取知识点总览
     */
    public void getKnowledgeDetail(long examId, NetworkManager.NetworkListener<ChooseInfo[]> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("examId", String.valueOf(examId));
        get(getTag(),"/kousuan/question/v1/math_history/usage_detail", params, ChooseInfo[].class, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }
}

/*
 * Posts JSON requests for practice exercises. getExerciseList asks for a question list filtered by
 * knowledge point and by the grade, term and textbook currently held by GradeCacheManager, and
 * sendExerciseInfo uploads answer records. Both requests use this instance as their tag and take
 * their host from UrlConstants.
 */
package com.valravia.kousuan.module_common.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.utils.Logger;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.manager.cache.UserCache;
import com.valravia.kousuan.module_common.model.ExamEntity;
import com.valravia.kousuan.module_common.model.ExamInfo;
import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExerciseDoListApi extends BaseApi {
    private static final String TAG = "ExerciseDoListApi";
    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    /**
     * 获取习题列表
     * @param goodScore 未使用
     * @param knowledgeID 知识点ID
     * @param questCount 习题个数
     * @param knowledgeName 知识点名称
     * @param listener
     */
    public void getExerciseList(int goodScore,long knowledgeID,int questCount,String knowledgeName, NetworkManager.NetworkListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        // Each of grade, term and book stays an empty string when the matching selection is not
        // cached, so the request always carries all three keys.
        String grade = "";
        String term = "";
        String book = "";
        if (GradeCacheManager.getInstance().getGradeData() != null) {
            grade = GradeCacheManager.getInstance().getGradeData().getBeanName();
        }
        if (GradeCacheManager.getInstance().getTermData() != null) {
            term = GradeCacheManager.getInstance().getTermData().getBeanName();
        }
        if (GradeCacheManager.getInstance().getBookData() != null) {
            book = GradeCacheManager.getInstance().getBookData().getBeanName();
        }
        map.put("knowledgeID", knowledgeID);
        map.put("questCount", questCount);
        map.put("userID", UserCache.getInstance().getUserId());
        map.put("knowledgeName", knowledgeName);
        map.put("gradeName", grade);
        map.put("term", term);
        map.put("material", book);
        // The response is parsed as an array of ExerciseEntity before it reaches the listener.
        postJson(this, "/kousuan/question/v1/practice/questionList", map, null, ExerciseEntity[].class, listener);
    }

    /**
     * 考试答题提交
     * @param exam 答题记录
     * @param listener
     */
    public void sendExerciseInfo(List<ExamInfo> exam, NetworkManager.NetworkListener<LinkedTreeMap> listener) {
        // A null or empty list returns without sending anything, and the listener is not called.
        if(exam==null||exam.size()==0) return;
        HashMap<String, Object> map = new HashMap<>();
        Logger.d(TAG,exam.toString());
        // Each ExamInfo is wrapped in an ExamEntity, in the same order, and the list is sent under
        // examDetail.
        List<Object> list = new ArrayList<>(exam.size());
        for (ExamInfo examInfo : exam) {
            list.add(new ExamEntity(examInfo));
        }
        map.put("examDetail", list);
        // No response class is given here, unlike the exercise list request.
        postJson(this, "/kousuan/question/v1/practice/exam_detail", map, null, null, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }
}

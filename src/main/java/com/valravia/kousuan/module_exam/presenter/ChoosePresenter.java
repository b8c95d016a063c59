/*
 * Loads ten multiple-choice questions for the knowledge item passed at creation, hands them to the
 * view, and later posts a summary of the answers. onCreate must run before onViewCreated, because
 * loadQuestions uses both the API object and the knowledge bean that onCreate sets. The view shows
 * a loading state while the request runs. A non-empty result is delivered to the view, while an
 * empty or null result and a network failure both end in onError. postResultData turns the
 * answered questions into maps and sends them with counts and elapsed time.
 */
package com.valravia.kousuan.module_exam.presenter;

import android.os.Bundle;
import android.view.View;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.presenter.IPresenter;
import com.valravia.kousuan.module_exam.api.ChooseApi;
import com.valravia.kousuan.module_exam.api.ExamKnowledgeUsageSummaryApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择核心算法 Presenter
 */

public class ChoosePresenter extends IPresenter<ChooseView> {

    private ChooseApi chooseApi;
    private ExamType.KnowledgeListBean mKnowledgeBean;

    @Override
    public void onCreate(Bundle paramsBundle) {
        chooseApi = new ChooseApi();

        // If the bundle has no entry under this key the bean stays null, and it is passed on to
        // the request as it is.
        mKnowledgeBean = paramsBundle.getParcelable("KEY_PARAM_PARCELABLE");
    }

    public ExamType.KnowledgeListBean getmKnowledgeBean() {
        return mKnowledgeBean;
    }

    @Override
    public void onViewCreated(View view) {
        loadQuestions();
    }

    @Override
    public void onDestroy() {
    }

    public void loadQuestions() {
        getView().showLoading();
        // 这里的count可以写成常量
        chooseApi.getChooseList(mKnowledgeBean, 10, new NetworkManager.NetworkListener<ChooseInfo[]>() {
            @Override
            public void onSuccess(ChooseInfo[] data) throws Exception {
                // A null or zero-length array is handled the same way as a network failure, so the
                // view only ever receives at least one question.
                if (data != null && data.length > 0) {
                    // On success the data is delivered before loading is hidden, while both error
                    // paths hide loading first and then report the error.
                    getView().onSuccess(data);
                    getView().hideLoading();
                } else {
                    getView().hideLoading();
                    getView().onError();
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                getView().hideLoading();
                getView().onError();
            }
        });
    }

    public void postResultData(ChooseInfo[] mContents, int cost) {
        if (mContents == null) return;
        int correctNum = 0;
        long examId = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (ChooseInfo item : mContents) {
            // A user choice of -2 ends the loop at that item, so it and every later item are left
            // out of the question list. totalCount still counts the whole array, so ten questions
            // with the fourth at -2 post three entries, totalCount 10 and correctCount out of
            // those three.
            if (item.getUserChoose() == -2) break;
            Map<String, Object> map = new HashMap<>();
            map.put("seqId", item.getSeqId());
            map.put("questionId", item.getqId());
            map.put("userAnswer", item.getUserAnswer());
            // Skipped takes precedence, so a skipped item is reported as 2 even if isRight is
            // true; otherwise right is 1 and wrong is 0.
            map.put("answerState", item.isSkip() ? 2 : (item.isRight() ? 1 : 0));
            if (item.isRight()) {
                correctNum++;
            }
            // The posted id comes from the last item reported, and it stays 0 when nothing is
            // reported.
            examId = item.getExamId();
            list.add(map);
        }
        int totalNum = mContents.length;
        Map<String, Object> params = new HashMap<>();
        params.put("id", examId);
        params.put("totalCount", totalNum);
        params.put("correctCount", correctNum);
        // cost is in ms already, as the result page posts it.
        params.put("cost", cost);
        params.put("questionList", list);
        // Nothing is posted when the array is empty or its first item already has choice -2.
        if (list.size() > 0) { // 说明做过至少一题
            new ExamKnowledgeUsageSummaryApi().postUsageSummary(2, params);
        }
    }
}

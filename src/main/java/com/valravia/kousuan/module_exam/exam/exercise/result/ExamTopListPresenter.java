/*
 * Loads an exam top list for the result screen through two request classes and reports back to a
 * view that is held only weakly. Each public call shows the loading dialog and starts one request.
 * In the callback it reads the view again and skips every update if the view is gone. On success
 * it passes the model to showSuccess and then hides the dialog; on failure it hides the dialog and
 * then calls showErrorInfo. Both requests report to the same view with the same model type.
 */
package com.valravia.kousuan.module_exam.exam.exercise.result;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.kousuan.module_common.model.ExamTopListMode;
import com.valravia.kousuan.module_exam.api.ExamRankApi;
import com.valravia.kousuan.module_exam.api.ExamSummeryApi;

import java.lang.ref.WeakReference;

public class ExamTopListPresenter implements ExamResultContract.Presenter {

    /**
     * Weak so that a pending request does not keep the view alive; every access goes through
     * getView.
     */
    private WeakReference<ExamResultContract.View> mView;
    private ExamSummeryApi mExamSummeryApi;
    private ExamRankApi mExamRankApi;

    public ExamTopListPresenter(ExamResultContract.View view) {
        mView = new WeakReference<>(view);

        mExamSummeryApi = new ExamSummeryApi();
        mExamRankApi = new ExamRankApi();
    }

    @Override
    public void getTopListInfo(String examId, int correctCount, int skipCount, int costTime) {
        // The dialog is shown only if the view is still reachable, but the request starts either
        // way.
        ExamResultContract.View view = getView();
        if(view != null)
            view.showLoadingDialog(true);
        // Sends the attempt's correct count, skip count and time cost together with the exam
        // id. The response is the same top-list model that getRankList returns.
        mExamSummeryApi.postExamSummery(examId, correctCount, skipCount, costTime, new NetworkManager.NetworkListener<ExamTopListMode>() {
            @Override
            public void onSuccess(ExamTopListMode examTopListMode) throws Exception {
                // Read again here because the view may have been collected between sending the
                // request and getting the reply.
                ExamResultContract.View view = getView();
                if (view != null) {
                    view.showSuccess(examTopListMode);
                    view.showLoadingDialog(false);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                ExamResultContract.View view = getView();
                if (view != null) {
                    view.showLoadingDialog(false);
                    view.showErrorInfo();
                }
            }
        });
    }

    @Override
    public void getRankList(long knowledgeId) {
        ExamResultContract.View view = getView();
        if(view != null)
            view.showLoadingDialog(true);
        mExamRankApi.getRankList(knowledgeId, new NetworkManager.NetworkListener<ExamTopListMode>() {
            @Override
            public void onSuccess(ExamTopListMode examTopListMode) throws Exception {
                ExamResultContract.View view = getView();
                if (view != null) {
                    view.showSuccess(examTopListMode);
                    view.showLoadingDialog(false);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                ExamResultContract.View view = getView();
                if (view != null) {
                    view.showLoadingDialog(false);
                    view.showErrorInfo();
                }
            }
        });
    }

    @Override
    public void destroy() {

    }

    private ExamResultContract.View getView() {
        // Returns null when there is no reference or its view has been cleared.
        return (null != mView ? mView.get() : null);
    }
}

/*
 * Connects the result fragment to the knowledge usage summary API. getTopListInfo turns on the
 * view's loading state, posts the parameter map, and reports back through showSuccess or
 * showErrorInfo, clearing loading in both cases. The view is held through a WeakReference and
 * fetched again inside each callback, so a view that has been collected is skipped rather than
 * updated.
 */
package com.valravia.kousuan.module_exam.knowledge;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.kousuan.module_common.model.ExamTopListMode;
import com.valravia.kousuan.module_exam.api.ExamKnowledgeUsageSummaryApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ExamKnowledgeResultPresenter implements ExamKnowledgeResultContract.Presenter {


    /**
     * Held weakly so a pending request does not keep the fragment alive.
     */
    private WeakReference<ExamKnowledgeResultContract.View> mView;
    private ExamKnowledgeUsageSummaryApi mExamKnowledgeApi;

    public ExamKnowledgeResultPresenter(ExamKnowledgeResultContract.View view) {
        mView = new WeakReference<ExamKnowledgeResultContract.View>(view);
        mExamKnowledgeApi = new ExamKnowledgeUsageSummaryApi();
    }

    /**
     * Returns null once the referenced view has been garbage collected.
     */
    private ExamKnowledgeResultContract.View getView() {
        if (mView != null) {
            return mView.get();
        }
        return null;
    }


    @Override
    public void destroy() {

    }

    @Override
    public void getTopListInfo(HashMap<String, Object> param) {
        ExamKnowledgeResultContract.View view = getView();
        // If the view is already gone, the request is still sent, only without a loading
        // indicator.
        if (null != view) {
            view.showLoadingDialog(true);
        }
        mExamKnowledgeApi.postUsageSummary(param, new NetworkManager.NetworkListener<ExamTopListMode>() {
            @Override
            public void onSuccess(ExamTopListMode result) throws Exception {
                ExamKnowledgeResultContract.View view = getView();
                if (null != view) {
                    view.showSuccess(result);
                    // The loading state is cleared here and on failure.
                    view.showLoadingDialog(false);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                ExamKnowledgeResultContract.View view = getView();
                if (null != view) {
                    // The order here is the reverse of onSuccess: loading is turned off first,
                    // then the error callback runs.
                    view.showLoadingDialog(false);
                    view.showErrorInfo();
                }
            }
        });
    }


}

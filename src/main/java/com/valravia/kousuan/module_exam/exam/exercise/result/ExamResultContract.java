/*
 * Declares the view and presenter for an exam result screen; both presenter calls end in a
 * top-list model that the view displays.
 */
package com.valravia.kousuan.module_exam.exam.exercise.result;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;
import com.valravia.kousuan.module_common.model.ExamTopListMode;
import com.valravia.kousuan.module_exam.exam.exercise.ExerciseContract;

public interface ExamResultContract {

    interface View extends BaseView<ExerciseContract.Presenter> {
        void showSuccess(ExamTopListMode data);
        void showErrorInfo();
        /**
         * Set to true before a request starts and to false when it ends.
         */
        void showLoadingDialog(boolean show);
    }

    interface Presenter extends BasePresenter {
        void getTopListInfo(String examId, int correctCount, int skipCount, int costTime);
        void getRankList(long knowledgeId);
    }
}

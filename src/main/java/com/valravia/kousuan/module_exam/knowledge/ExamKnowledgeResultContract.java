/*
 * Declares the view and presenter pair for the knowledge-exercise result screen. The presenter
 * submits a parameter map for ranking data. The view receives the ranking result, an error signal,
 * or a loading on/off toggle.
 */
package com.valravia.kousuan.module_exam.knowledge;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;
import com.valravia.kousuan.module_common.model.ExamTopListMode;
import com.valravia.kousuan.module_exam.exam.exercise.ExerciseContract;

import java.util.HashMap;

public interface ExamKnowledgeResultContract {

    interface View extends BaseView<ExerciseContract.Presenter> {

        void showSuccess(ExamTopListMode examResultMode);

        void showErrorInfo();

        void showLoadingDialog(boolean show);
    }

    interface Presenter extends BasePresenter {
        void getTopListInfo(HashMap<String, Object> params);

    }

}

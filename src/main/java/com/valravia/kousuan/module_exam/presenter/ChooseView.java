/*
 * View callback contract for the multiple-choice screen, adding delivery of the loaded questions
 * to the shared view methods.
 */
package com.valravia.kousuan.module_exam.presenter;

import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_common.presenter.IView;

public interface ChooseView extends IView {

    /**
     * ChoosePresenter calls this only with a non-null, non-empty array.
     */
    void onSuccess(ChooseInfo[] data);
}

/*
 * View callback contract for the fill-in-the-blank screen, adding delivery of the parsed question
 * set.
 */
package com.valravia.kousuan.module_exam.presenter;

import com.valravia.kousuan.module_common.model.GapFillContent;
import com.valravia.kousuan.module_common.presenter.IView;

public interface GapFillView extends IView{

    /**
     * Receives the response after its question and item markup has been parsed into MathStyle
     * lists.
     */
    void onSuccess(GapFillContent data);
}

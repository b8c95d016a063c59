/*
 * Pairs a presenter that reports an error for a card and can be stopped with a view that shows
 * report success or a failure message resource.
 */
package com.pritabex.module_check.scan;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;

public interface ErrorResutlContract {
    interface Presenter extends BasePresenter {
        void reportError(String id, String cardId);
        void onStop();
    }

    interface View extends BaseView<Presenter> {
        void showReportSucess();
        void showReportFail(int messageId);
    }
}

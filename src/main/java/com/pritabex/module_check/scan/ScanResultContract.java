package com.pritabex.module_check.scan;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;
import com.valravia.kousuan.module_common.model.ErrorInfo;
import com.valravia.kousuan.module_common.model.ScanResultModel;

import java.util.List;

/**
 * Contract for the scan result screen: the presenter runs the scan task over a card and its
 * found errors, and the view shows states and the loaded ErrorInfo array.
 */
public interface ScanResultContract {
    interface Presenter extends BasePresenter {
        /**
         * errorList is the recognized error list for the card cardId.
         */
        void scanResultTask(String cardId, List<ScanResultModel.Result> errorList);

        void setLoading(boolean isLoading);
    }

    interface View extends BaseView<ScanResultPresenter> {
        void showError();

        void showMarkQuestion();

        void showErrorDetail();

        void getErrorInfoSuccess(ErrorInfo[] errorInfos);

        void showLoading(boolean isLoading);
    }
}

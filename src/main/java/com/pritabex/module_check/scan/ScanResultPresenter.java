/*
 * Fetches error details for the wrong answers of a scanned card and passes them to the view.
 * scanResultTask reports the current loading flag to the view, then calls QuestionMutilApi with
 * the card id and the wrong results. On success the ErrorInfo array goes to getErrorInfoSuccess;
 * success and failure both report loading as false and clear the flag, which is otherwise changed
 * only through setLoading.
 */
package com.pritabex.module_check.scan;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.pritabex.module_check.api.QuestionMutilApi;
import com.valravia.kousuan.module_common.model.ErrorInfo;
import com.valravia.kousuan.module_common.model.ScanResultModel;

import java.util.List;

/**
 * Presenter : 知道返回结果
 */
public class ScanResultPresenter implements ScanResultContract.Presenter {

    private ScanResultContract.View mView;

    private QuestionMutilApi mQuestionMutilApi;

    private boolean isLoading = false;

    public ScanResultPresenter(ScanResultContract.View view) {
        this.mView = view;
        mQuestionMutilApi = new QuestionMutilApi();
    }

    @Override
    public void scanResultTask(String cardID, List<ScanResultModel.Result> resultList) {
        mView.showLoading(isLoading);
        mQuestionMutilApi.questionMutil(cardID, resultList, new NetworkManager.NetworkListener<ErrorInfo[]>() {
            @Override
            public void onSuccess(ErrorInfo[] info) throws Exception {
                mView.getErrorInfoSuccess(info);
                mView.showLoading(false);
                isLoading = false;
            }
            @Override
            public void onFailure(NetworkException pNe) {
                mView.showLoading(false);
                isLoading = false;
            }
        });
    }

    @Override
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public void destroy() {

    }
}

/*
 * Sends an error report for an error id and card through ErrorResultReportAPI and hands the
 * outcome to the view given at construction. The isAlive flag, set in the constructor and cleared
 * by onStop or destroy, makes callbacks that arrive afterwards do nothing.
 */
package com.pritabex.module_check.scan;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.pritabex.module_check.R;
import com.pritabex.module_check.api.ErrorResultReportAPI;

public class ErrorResultPresenter implements ErrorResutlContract.Presenter {

    private ErrorResutlContract.View mView;
    private ErrorResultReportAPI mReportApi;
    private boolean isAlive = false;

    public ErrorResultPresenter(ErrorResutlContract.View view) {
        this.mView = view;
        this.mReportApi = new ErrorResultReportAPI();
        isAlive = true;
    }

    @Override
    public void reportError(String id, String cardId) {
        mReportApi.reportError(id, cardId, new NetworkManager.NetworkListener() {
            @Override
            public void onSuccess(Object o) throws Exception {
                if (isAlive) {
                    mView.showReportSucess();
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                if (!isAlive) {
                    return;
                }
                // A 403 maps to the already-reported message; any other failure gets the generic
                // report-failure message.
                if (e.getCode() == 403) {
                    mView.showReportFail(R.string.scan_result_has_reported);
                } else {
                    mView.showReportFail(R.string.scan_result_report_fail);
                }
            }
        });
    }

    @Override
    public void onStop() {
        isAlive = false;
    }

    @Override
    public void destroy() {
        isAlive = false;
    }
}

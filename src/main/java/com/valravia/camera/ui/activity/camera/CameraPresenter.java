/*
 * Sends a captured image to QuestionScanApi and routes the outcome back to the view, hiding
 * loading and then passing on the result or the NetworkException. Tracking events are logged when
 * a scan starts and when it fails. destroy drops the view and cancels the API's requests, after
 * which any callback that still arrives leaves the view alone.
 */
package com.valravia.camera.ui.activity.camera;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.camera.api.QuestionScanApi;
import com.valravia.kousuan.module_common.model.ScanResultModel;
import com.valravia.kousuan.services.track.impl.TrackManger;

import java.io.File;

public class CameraPresenter implements CameraContract.Presenter {

    private CameraContract.View mView;

    private QuestionScanApi questionScanApi;

    public CameraPresenter(CameraContract.View view) {
        mView = view;
        // The presenter hands itself to the view on construction, so the view holds it from the
        // start.
        mView.setPresenter(this);
        questionScanApi = new QuestionScanApi();
    }

    @Override
    public void scanQuestion(File file, int sample) {

        TrackManger.getInstance().trackEvent("tt0004");
        // Only hideLoading is called in this class; showing the loading state is left to the view.
        questionScanApi.scanQuestion(file, sample, new NetworkManager.NetworkProgressListener<ScanResultModel>() {
            @Override
            public void onSuccess(ScanResultModel model) {
                // mView is null after destroy, so a late response does not touch the released
                // view.
                if (mView != null) {
                    mView.hideLoading();
                    mView.onScanQuestionSuccess(model);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                if (mView != null) {
                    mView.hideLoading();
                    mView.onScanQuestionFailed(e);
                }
                // Sent whether or not a view is still attached.
                TrackManger.getInstance().trackEvent("tt0006");
            }

            @Override
            public void onProgress(long currentProgress, long totalProgress) {
            }
        });
    }

    @Override
    public void destroy() {
        mView = null;
        questionScanApi.cancel();
    }
}

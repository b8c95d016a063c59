/*
 * Links the camera screen's view and presenter: the presenter starts a question scan for an image
 * file and sample number, and the view shows or hides loading and receives the scan result or the
 * network failure.
 */
package com.valravia.camera.ui.activity.camera;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;
import com.valravia.kousuan.module_common.model.ScanResultModel;

import java.io.File;

public interface CameraContract {

    interface View extends BaseView<Presenter> {

        void showLoading();

        void hideLoading();

        void onScanQuestionSuccess(ScanResultModel model);

        void onScanQuestionFailed(NetworkException reason);

    }
    interface Presenter extends BasePresenter {
        void scanQuestion(File file, int sample);
    }
}

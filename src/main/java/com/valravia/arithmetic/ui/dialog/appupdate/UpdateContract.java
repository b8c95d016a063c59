/*
 * Pairs an update view that shows the dialog for an AppUpdate with a presenter that checks for
 * updates, stores a flag and records remote versions.
 */
package com.valravia.arithmetic.ui.dialog.appupdate;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;
import com.valravia.arithmetic.model.AppUpdate;

public interface UpdateContract {
    interface View extends BaseView<Presenter> {
        void showUpateDialog(AppUpdate result);
    }

    interface Presenter extends BasePresenter {
        void checkUpdate();
        boolean needUpdate();
        void setRemoteVersion(String version);
    }
}

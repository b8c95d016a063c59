/*
 * Pairs the update dialog's view, which displays an AppUpdate, with the presenter that checks for
 * updates and records the remote version it showed.
 */
package com.valravia.kousuan.module_main.ui.dialog.update;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;
import com.valravia.kousuan.module_common.model.AppUpdate;

public interface UpdateContract {

    public interface View extends BaseView<Presenter> {

        void showUpdateDialog(AppUpdate appUpdate);
    }

    public interface Presenter extends BasePresenter {

        void checkUpdate();

        void setRemoteVersion(String remoteVersion);
    }
}

/*
 * Declares the view and presenter for logging in with an access code. The presenter reports
 * success or failure back to the view.
 */
package com.valravia.kousuan.module_mine.login;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;

/**
 * 包括view&presenter
 **/
public interface WXLoginContract {

    interface View extends BaseView<WXLoginContract.Presenter> {
           void wxLoginSuccess();
           void wxLoginFail();
    }

    interface Presenter extends BasePresenter {
        void wxLogin(String accessCode);
    }

}

/*
 * Defines both halves of the SMS-code login screen. The view is driven by the presenter with
 * results, toasts, countdown text and button states. The presenter receives user input and
 * lifecycle events from the view.
 */
package com.valravia.kousuan.module_mine.login;

import com.valravia.android.base.presenter.BasePresenter;
import com.valravia.android.base.presenter.BaseView;

/**
 * 短信验证登录Contract
 */
public interface SMSVerifyLoginContract {

    interface View extends BaseView<Presenter> {
        void showLoginSuccess();

        void showLoginError(int error);

        void showAuthCodeError();

        void showAuthCodeSuccess();

        void authButtonClickable(boolean clickable);

        void showPhoneNumError(int error);

        /**
         * There are two overloads. The int form takes a string resource id for the verify button
         * label, and the String form takes ready text such as a countdown value.
         */
        void updateDelayTime(int time);

        void updateDelayTime(String str);

        void showRemoteFailedMsg(String msg);

        void clearPhoneNum();

        boolean isActive();
    }

    interface Presenter extends BasePresenter {
        void getVerifyCode(String num);

        void login(String phone, String msgCode);

        String getLastPhoneNum();

        void putLastPhoneNum(String phone);

        void userAgreement();

        void userSecurity();

        void onStop();

        void onDestroy();
    }

}

/*
 * Defines how the SMS-code login screen and its presenter talk: the presenter receives phone and
 * code input and user actions, and calls back into the view to show errors, toasts, the resend
 * countdown and login success.
 */
package com.valravia.arithmetic.ui.fragment.login;

import com.valravia.android.base.presenter.BaseView;

public interface SMSVerifyLoginContract {
    public interface View extends BaseView<Presenter>{
        boolean isActive();
        void clearPhoneNum();
        void showPhoneNumError(int stringId);
        void showAuthCodeSuccess();
        void showAuthCodeError();
        void authButtonClickable(boolean enable);
        /**
         * The String overload shows the remaining seconds of the countdown, while the int overload
         * restores a label from a string resource.
         */
        void updateDelayTime(String time);
        void updateDelayTime(int stringId);
        void showLoginSuccess();
        void showLoginError(int stringId);
        void showRemoteFailedMsg(String msg);
    }
    public interface Presenter extends BaseView{
        void getVerifyCode(String phoneNum);
        void login(String phoneNum, String authCode);
        void userAgreement();
        void userSecurity();
        void onDestroy();
        void onStop();
    }
}

/*
 * Validates phone numbers and SMS codes, calls SMSVerifyLoginTask, and pushes results back to the
 * view. After the server accepts a code request, a Handler ticks once per second, showing the
 * seconds left and keeping the request button disabled until 60 ticks have passed. A successful
 * login stores the phone number in the common cache so the fragment can prefill it next time.
 * onDestroy removes pending ticks so the countdown stops calling into the view.
 */
package com.valravia.kousuan.module_mine.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valravia.android.base.activity.WebViewActivity;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.utils.Logger;
import com.valravia.kousuan.module_common.manager.cache.AppCacheManager;
import com.valravia.kousuan.module_common.utils.DeviceInfoManager;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.module_mine.api.AurithmeticApi;

import java.util.HashMap;
import java.util.regex.Pattern;

public class SMSVerifyLoginPresenter implements SMSVerifyLoginContract.Presenter {

    private static final String TAG = "LoginPresenter";
    /**
     * This is the message what value for countdown ticks; it is posted once on success and then
     * re-posted every DELAY_TIME milliseconds.
     */
    private static final int VERIFY_TIME = 1;
    private static final int DELAY_TIME = 1000;
    private static final int TOTAL_TIME = 60;

    private SMSVerifyLoginTask mTask;
    private SMSVerifyLoginContract.View mTaskView;

    private int mTimeCount;
    private String mTaskId;

    public SMSVerifyLoginPresenter(String taskId,
                                   SMSVerifyLoginTask task,
                                   SMSVerifyLoginContract.View taskView) {
        mTaskId = taskId;
        mTask = task;
        mTaskView = taskView;
    }

    //计时器
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VERIFY_TIME) {
                // Example: the first tick with mTimeCount 0 shows "60s", the next one a second
                // later shows "59s", and so on down to "1s" at count 59. At count 60 the count
                // resets, the button re-enables and its default label returns.
                int diffTime = TOTAL_TIME - mTimeCount;
                if (diffTime > 0) {
                    // Disabling on every tick overrides the phone watcher, which re-enables this
                    // button whenever the number reaches 11 digits.
                    mTaskView.authButtonClickable(false);
                    mTaskView.updateDelayTime(diffTime + "s");
                    mHandler.sendEmptyMessageDelayed(VERIFY_TIME, DELAY_TIME);
                } else {
                    mTimeCount = 0;
                    mTaskView.authButtonClickable(true);
                    mTaskView.updateDelayTime(R.string.login_page_get_sms_verify);
                }
                mTimeCount++;
            }
        }
    };

    @Override
    public void getVerifyCode(String phoneNum) {
        // The number must match ^[1][0-9]{10}$ before any request. For example, 13800000000
        // passes, while 23800000000 or a 10-digit number fails with a toast.
        if (isPhoneNum(phoneNum)) {
            mTaskView.authButtonClickable(false);
            mTask.getVerifyCodeTask(phoneNum, new SMSVerifyLoginTask.GetTaskCallback() {
                @Override
                public void onTaskLoaded() {
                    // The countdown starts only after the server confirms the send. On failure the
                    // button is re-enabled immediately.
                    mHandler.sendEmptyMessage(VERIFY_TIME);
                    mTaskView.showAuthCodeSuccess();
                }

                @Override
                public void onTaskNotAvailable(String msg) {
                    mTaskView.showRemoteFailedMsg(msg);
                    mTaskView.authButtonClickable(true);
                }
            });
        } else {
            mTaskView.showPhoneNumError(R.string.login_page_phonenum_error);
        }
    }

    @Override
    public void login(String phoneNum, String msgCode) {
        if (isPhoneNum(phoneNum)) {
            // The code must be exactly six ASCII digits. For example, "123456" passes, while
            // "12345" or "12a456" is rejected locally.
            if (isAuthNum(msgCode)) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("phone", phoneNum);
                params.put("msgCode", msgCode);
                params.put("pubParam", DeviceInfoManager.getInstance().getPublicParams());
                Logger.d(TAG, "login");
                mTask.loginTask(params, new SMSVerifyLoginTask.GetTaskCallback() {
                    @Override
                    public void onTaskLoaded() {
                        // The number is cached only after a successful login, never on a failed
                        // one.
                        putLastPhoneNum(phoneNum);
                        mTaskView.showLoginSuccess();
                    }

                    @Override
                    public void onTaskNotAvailable(String msg) {
                        mTaskView.showRemoteFailedMsg(msg);
                    }
                });
            } else {
                mTaskView.showLoginError(R.string.login_page_sms_verify_error);
            }
        } else {
            mTaskView.showLoginError(R.string.login_page_phonenum_error);
        }
    }

    @Override
    public void putLastPhoneNum(String phone) {
        AppCacheManager.getIns().getCommonCache().setLastLoginPhoneNum(phone);
    }

    @Override
    public String getLastPhoneNum() {
        return AppCacheManager.getIns().getCommonCache().getLastLoginPhoneNum();
    }

    @Override
    public void userAgreement() {
        // This cast requires the view to be an SMSVerifyLoginFragment that is still attached, so
        // getActivity returns a context.
        Context context = ((SMSVerifyLoginFragment) mTaskView).getActivity();
        WebViewActivity.launch(context, context.getString(R.string.login_page_user_agreement_service), UrlConstants.VERIFY_LOGIN_USER_SERVICE, null);
    }

    @Override
    public void userSecurity() {
        Context context = ((SMSVerifyLoginFragment) mTaskView).getActivity();
        WebViewActivity.launch(context, context.getString(R.string.login_page_user_agreement_privacy), UrlConstants.VERIFY_LOGIN_USER_PRIVACY, null);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        mTimeCount = 0;
        // Pending ticks are removed, so no further countdown calls reach the view.
        mHandler.removeMessages(VERIFY_TIME);
        mTaskView.updateDelayTime(R.string.login_page_get_sms_verify);
        if (null != mTaskView) {
            mTaskView.authButtonClickable(true);
        }
    }

    private boolean isPhoneNum(String phone) {
        // With ^ and $ anchors, find() matches only the whole string. A new Pattern is compiled on
        // each call, and a null argument throws NullPointerException in matcher.
        return getPattern("^[1][0-9]{10}$").matcher(phone).find();
    }

    private boolean isAuthNum(String authCode) {
        return getPattern("^[0-9]{6}$").matcher(authCode).find();
    }

    private Pattern getPattern(String str) {
        return Pattern.compile(str);
    }

    public void cancel(){
        AurithmeticApi.getInstance().cancel();
    }

    @Override
    public void destroy() {

    }
}

/*
 * Checks the phone number and code typed on the SMS login screen, sends them through
 * SMSVerifyLoginTask, and returns each result to the view. Asking for a code starts a Handler
 * countdown that ticks once per second, disables the send-code button and shows the seconds left.
 * When the count runs out, the button text and clickability are restored. mTimeCount is the state
 * shared between the ticks and onDestroy, which cancels pending ticks.
 */
package com.valravia.arithmetic.ui.fragment.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valravia.android.base.activity.WebViewActivity;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.utils.DeviceInfoManager;
import com.valravia.android.base.utils.Logger;
import com.valravia.arithmetic.R;

import java.util.HashMap;
import java.util.regex.Pattern;

public class SMSVerifyLoginPresenter implements SMSVerifyLoginContract.Presenter{
    private static final String TAG = "LoginPresenter";
    private String mTaskId;
    /**
     * Countdown length in ticks; each tick is DELAY_TIME milliseconds, so 60 × 1000 ms means one
     * minute.
     */
    private static final int TOTAL_TIME = 60;
    private static final int VERIFY_TIME = 1;
    private static final int DELAY_TIME = 1000;

    private int mTimeCount;

    private SMSVerifyLoginTask mTask;
    private SMSVerifyLoginContract.View mTaskView;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the presenter
     * must be built on a thread that has one, normally the main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each tick with time left shows it and schedules the next tick one second later. For
            // example, the first tick has mTimeCount 0 and shows "60s", and the tick with
            // mTimeCount 59 shows "1s". At 60 the left time is 0, so the count resets, the button
            // is enabled again and its label is restored.
            if(msg.what == VERIFY_TIME){
                int leftTime = TOTAL_TIME - mTimeCount;
                if(leftTime > 0){
                    mTaskView.authButtonClickable(false);
                    mTaskView.updateDelayTime(leftTime +"s");
                    mHandler.sendEmptyMessageDelayed(VERIFY_TIME,DELAY_TIME);

                }else{
                    mTimeCount = 0;
                    mTaskView.authButtonClickable(true);
                    mTaskView.updateDelayTime(R.string.login_page_get_sms_verify);
                }
                mTimeCount++;
            }

        }
    };

    public SMSVerifyLoginPresenter(String taskId, SMSVerifyLoginTask task, SMSVerifyLoginContract.View smsVerifyLoginView) {
        mTaskId = taskId;
        mTask = task;
        mTaskView = smsVerifyLoginView;
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void getVerifyCode(String phoneNum) {
        // An invalid number only produces a phone error toast; no countdown starts and no request
        // is sent.
        boolean isPhoneNum = isPhoneNum(phoneNum);
        if(isPhoneNum){
            // The countdown starts before the request and keeps running whether the request
            // succeeds or fails.
            mHandler.sendEmptyMessage(VERIFY_TIME);
            mTaskView.authButtonClickable(false);
            mTask.getVerifyCodeTask(phoneNum, new SMSVerifyLoginTask.GetTaskCallback() {
                @Override
                public void onTaskLoaded() {
                    mTaskView.showAuthCodeSuccess();
                }

                @Override
                public void onTaskNotAvailable(String msg) {
                    mTaskView.showRemoteFailedMsg(msg);
                }
            });
        }else{
            mTaskView.showPhoneNumError(R.string.login_page_phonenum_error);
        }
    }

    @Override
    public void login(String phoneNum, final String authCode) {
        // The phone is checked first and the code second, so when both are invalid only the phone
        // error is shown.
        boolean isPhoneNum = isPhoneNum(phoneNum);
        if(isPhoneNum){
            boolean isAuthCode = isAuthNum(authCode);
            if(isAuthCode){
                // The request body carries the phone under "phone", the code under "msgCode", and
                // the device's public parameters under "pubParam".
                HashMap<String, Object> params = new HashMap<>();
                params.put("phone", phoneNum);
                params.put("msgCode", authCode);
                params.put("pubParam", DeviceInfoManager.getInstance().getPublicParams());
                Logger.d(TAG,"login");

                mTask.loginTask(params, new SMSVerifyLoginTask.GetTaskCallback() {
                    @Override
                    public void onTaskLoaded() {

                        mTaskView.showLoginSuccess();
                    }

                    @Override
                    public void onTaskNotAvailable(String msg) {
                        mTaskView.showRemoteFailedMsg(msg);
                    }
                });
            }else{
                mTaskView.showLoginError(R.string.login_page_sms_verify_error);
            }
        }else{
            mTaskView.showLoginError(R.string.login_page_phonenum_error);
        }
    }

    @Override
    public void userAgreement() {
        // Needs the view to be a SMSVerifyLoginFragment that is attached to an activity; otherwise
        // the cast throws, or the null activity fails at getString.
        Context context = ((SMSVerifyLoginFragment)mTaskView).getActivity();
        WebViewActivity.launch(context,context.getString(R.string.login_page_user_agreement_service), UrlConstants.VERIFY_LOGIN_USER_SERVICE, null);
    }

    @Override
    public void userSecurity() {
        Context context = ((SMSVerifyLoginFragment)mTaskView).getActivity();
        WebViewActivity.launch(context, context.getString(R.string.login_page_user_agreement_privacy), UrlConstants.VERIFY_LOGIN_USER_PRIVACY, null);
    }


    @Override
    public void onDestroy() {
        // Resets the count so the next countdown starts at 60, and removes queued ticks so that
        // none reach the view after it is destroyed.
        mTimeCount = 0;
        mHandler.removeMessages(VERIFY_TIME);
        mTaskView.updateDelayTime(R.string.login_page_get_sms_verify);
        if(mTaskView != null){
            mTaskView.authButtonClickable(true);
        }
    }

    @Override
    public void onStop() {

    }

    private boolean isPhoneNum(String phoneNum){
        // Matches exactly eleven digits starting with 1; for example "13800000000" passes, while
        // "23800000000" and the ten-digit "1380000000" fail. The pattern is compiled again on
        // every call.
        Pattern p = getPattern("^[1][0-9]{10}$"); //判断以1开头，并含10位数，总共11位数
        if(p.matcher(phoneNum).find()){
            return true;
        }else{
            return false;
        }
    }


    private boolean isAuthNum(String authNum){
        // Only exactly six ASCII digits pass; "12345a" or " 12345" fail.
        Pattern p = getPattern("^[0-9]{6}$"); //判断6位整数
        if(p.matcher(authNum).find()){
            return true;
        }else{
            return false;
        }
    }

    private Pattern getPattern(String reg){
        return Pattern.compile(reg);
    }
}

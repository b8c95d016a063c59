/*
 * Sends the two SMS-login requests as JSON posts through AurithmeticApi and turns each network
 * result into a GetTaskCallback call. The code request posts only the phone number. The login
 * request posts the presenter's parameter map and, on success, stores the returned account in
 * UserAccount before telling the caller. On failure the exception message is passed on, except
 * that a 403 on the code request is replaced by a fixed message.
 */
package com.valravia.arithmetic.ui.fragment.login;

import android.content.Context;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.Logger;
import com.valravia.arithmetic.api.AurithmeticApi;
import com.valravia.arithmetic.model.Account;
import com.valravia.arithmetic.model.VerifyCodeEntity;

import java.util.HashMap;

public class SMSVerifyLoginTask {
    private static final String TAG = "SMSVerifyLoginTask";
    private Context mContext;
    private AurithmeticApi mAurithmeticApi;
    public SMSVerifyLoginTask(Context context) {
        // Keeps the application context rather than the caller's context, so the task does not
        // hold on to an activity.
        mContext = context.getApplicationContext();
        mAurithmeticApi = AurithmeticApi.getInstance();
    }

    public void getVerifyCodeTask(final String phoneNum, final GetTaskCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneNum);
        mAurithmeticApi.postJson("kousuan","/kousuan/user/verify/msgCode",params,null, VerifyCodeEntity.class,
                new NetworkManager.NetworkListener<VerifyCodeEntity>() {
                    @Override
                    public void onSuccess(VerifyCodeEntity verifyCodeEntity) throws Exception {
                        Logger.d(TAG,"result success = "+verifyCodeEntity);
                        callback.onTaskLoaded();
                    }

                    @Override
                    public void onFailure(NetworkException networkException) {
                        Logger.d(TAG,"result  failure= "+networkException.getMessage());
                        // A 403 response gets a fixed text instead of the exception message; every
                        // other failure passes the exception message through unchanged.
                        if(networkException.getCode() == 403){
                            callback.onTaskNotAvailable("验证码不正确");
                        }else {
                            callback.onTaskNotAvailable(networkException.getMessage());
                        }
                    }
                });
    }

    public void loginTask(HashMap<String, Object> params, final GetTaskCallback callback){
        mAurithmeticApi.postJson("kousuan","/kousuan/user/verify/login",params,null, Account.class,
                new NetworkManager.NetworkListener<Account>() {
            @Override
            public void onSuccess(Account account) throws Exception {
                Logger.d(TAG, "result success = "+account);

                // The account is stored before the callback, so the view's success handling runs
                // with the user already logged in.
                UserAccount.getInstance().loginWithUserInfo(account);
                callback.onTaskLoaded();
            }

            @Override
            public void onFailure(NetworkException networkException) {
                Logger.d(TAG,"result onFailure = "+networkException.getMessage());
                callback.onTaskNotAvailable(networkException.getMessage());
            }
        });
    }
    /**
     * Each request reports back through one of these two methods: onTaskLoaded on success, or
     * onTaskNotAvailable with a message to show on failure.
     */
    public interface GetTaskCallback{
        void onTaskLoaded();
        void onTaskNotAvailable(String msg);
    }
}

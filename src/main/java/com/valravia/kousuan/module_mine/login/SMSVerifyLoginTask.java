/*
 * Wraps the two server calls of the SMS login flow on the shared AurithmeticApi: requesting a code
 * for a phone number, and logging in with phone and code. Each call turns the network listener's
 * success or failure into the simpler GetTaskCallback the presenter uses. A successful login also
 * records the returned Account as the current user before the callback fires.
 */
package com.valravia.kousuan.module_mine.login;

import android.content.Context;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.Logger;
import com.valravia.kousuan.module_common.model.Account;
import com.valravia.kousuan.module_common.model.VerifyCodeEntity;
import com.valravia.kousuan.module_mine.api.AurithmeticApi;

import java.util.HashMap;

public class SMSVerifyLoginTask {

    private static final String TAG = "SMSVerifyLoginTask";

    private AurithmeticApi mAurithmeticApi;
    private Context mContext;

    public SMSVerifyLoginTask(Context context) {
        // Keeping the application context means this task does not retain the activity it was
        // created with.
        this.mContext = context.getApplicationContext();
        this.mAurithmeticApi = AurithmeticApi.getInstance();
    }

    public void getVerifyCodeTask(String phoneNum, final GetTaskCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneNum);
        mAurithmeticApi.postJson("kousuan", "/kousuan/user/v1/verify/msgCode", params, null, VerifyCodeEntity.class, new NetworkManager.NetworkListener<VerifyCodeEntity>() {
            @Override
            public void onSuccess(VerifyCodeEntity entity) throws Exception {
                Logger.d(TAG, "result success = " + entity);
                callback.onTaskLoaded();
            }

            @Override
            public void onFailure(NetworkException exception) {
                Logger.d(TAG, "result  failure= " + exception.getMessage());
                // A 403 failure on the code request is reported with a fixed message. Every other
                // failure passes the exception message through.
                if (exception.getCode() == 403){
                    callback.onTaskNotAvailable("验证码不正确");
                } else {
                    callback.onTaskNotAvailable(exception.getMessage());
                }

            }
        });
    }

    public void loginTask(HashMap<String, Object> params, final GetTaskCallback callback) {
        mAurithmeticApi.postJson("kousuan", "/kousuan/user/v1/verify/login", params, null, Account.class, new NetworkManager.NetworkListener<Account>() {
            @Override
            public void onSuccess(Account account) throws Exception {
                Logger.d(TAG, "result success = " + account);
                // The user is logged in before the callback, so showLoginSuccess runs with the
                // account already in place.
                UserAccount.getInstance().loginWithUserInfo(account);
                callback.onTaskLoaded();
            }

            @Override
            public void onFailure(NetworkException exception) {
                Logger.d(TAG, "result onFailure = " + exception.getMessage());
                callback.onTaskNotAvailable(exception.getMessage());
            }
        });
    }

    /**
     * Results reach the presenter through this callback, where onTaskNotAvailable carries a
     * message meant for display.
     */
    public interface GetTaskCallback {
        void onTaskLoaded();

        void onTaskNotAvailable(String msg);
    }


}

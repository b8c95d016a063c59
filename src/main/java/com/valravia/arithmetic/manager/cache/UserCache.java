/*
 * Reads and writes the current user's id, phone and profile through UserAccount. Getters prefer
 * the logged-in user object and fall back to strings saved in UserAccount's cache manager. The
 * class has no fields, so the instance from getInstance and the one made by AppCacheManager behave
 * the same.
 */
package com.valravia.arithmetic.manager.cache;

import android.text.TextUtils;

import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.user.UserInfo;
import com.valravia.arithmetic.model.Account;

public class UserCache {

    public static final String USER_ID = "user_id";
    public static final String USER_TYPE = "user_type";
    /**
     * The stored key text is "nack_name" as written; changing it would stop reading values saved
     * under the old key.
     */
    public static final String NICK_NAME = "nack_name";
    public static final String PHONE_NUM = "phone_num";
    public static final String USER_SOURCE = "user_source";

    public void putUserId(int id) {
        UserAccount.getInstance().getCacheManager().put(USER_ID, String.valueOf(id));
    }

    public String getUserId() {
        UserInfo userInfo = UserAccount.getInstance().getCurrentUser();
        // A negative id on the current user counts as absent: for example, -1 falls back to the
        // cached user_id string.
        if (null != userInfo && userInfo.getUserId() >= 0) {
            return String.valueOf(userInfo.getUserId());
        }

        return UserAccount.getInstance().getCacheManager().getString(USER_ID);
    }

    /**
     * Never returns null: when there is no user, or the user is not an Account, it returns a fresh
     * empty Account.
     */
    public Account getUserInfo() {
        UserInfo userInfo = UserAccount.getInstance().getCurrentUser();
        if (userInfo instanceof Account){
            return (Account)userInfo;
        }else {
            return new Account() ;
        }
    }

    public boolean isLogin() {
        return UserAccount.getInstance().isLogin();
    }

    public void clear() {
        UserAccount.getInstance().logout();
    }

    public void putPhoneNum(String phone) {
        UserAccount.getInstance().getCacheManager().put(PHONE_NUM, phone);

    }

    public String getPhoneNum() {
        UserInfo userInfo = UserAccount.getInstance().getCurrentUser();
        // Casts the current user to Account without checking, so any logged-in user must be an
        // Account here, unlike in getUserInfo.
        if (null != userInfo && !TextUtils.isEmpty(((Account) userInfo).getPhone())) {
            return ((Account) userInfo).getPhone();
        }

        return UserAccount.getInstance().getCacheManager().getString(PHONE_NUM);
    }

    private static class Inner {
        public static UserCache Instance = new UserCache();
    }

    public static UserCache getInstance() {
        return Inner.Instance;
    }
}

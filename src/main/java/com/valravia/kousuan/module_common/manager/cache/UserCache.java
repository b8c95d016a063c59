/*
 * Answers questions about the signed-in user by asking UserAccount for its current user first. If
 * that gives nothing usable, it falls back to the values written into UserAccount's cache manager
 * under the public keys. The put methods store the id and phone number as text. Login state and
 * logout are handed straight to UserAccount. A lazily created instance is available through
 * getInstance, but the class can also be built directly, as AppCacheManager does.
 */
package com.valravia.kousuan.module_common.manager.cache;

import android.text.TextUtils;

import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.user.UserInfo;
import com.valravia.kousuan.module_common.model.Account;

/**
 * 用户缓存类
 **/

public class UserCache {
    public static final String USER_ID = "user_id";
    public static final String USER_TYPE = "user_type";
    public static final String PHONE_NUM = "phone_num";
    public static final String USER_SOURCE = "user_source";
    public static final String NICK_NAME = "nack_name";
    /**
     * @param userId 用户ID
     */
    public void putUserId(int userId) {
        // The int is stored as text, so getUserId can return the cached value unchanged.
        UserAccount.getInstance().getCacheManager().put(USER_ID, String.valueOf(userId));
    }

    /**
     * @return 用户ID
     */
    public String getUserId() {
        UserInfo userInfo = UserAccount.getInstance().getCurrentUser();
        if (userInfo != null) {
            long userId = userInfo.getUserId();
            // A negative id on the current user counts as unset, so the cached text is used
            // instead. For example, -1 falls through to the cache, while 0 is returned as "0".
            if (userId >= 0) {
                return String.valueOf(userId);
            }
        }
        return UserAccount.getInstance().getCacheManager().getString(USER_ID);
    }

    public Account getUserInfo() {
        UserInfo userInfo = UserAccount.getInstance().getCurrentUser();
        // A null current user, or one of another UserInfo type, yields a new empty Account instead
        // of null, so callers need no null check.
        if (userInfo instanceof  Account) {
            return (Account) userInfo;
        }
        return new Account();
    }

    public boolean isLogin() {
        return UserAccount.getInstance().isLogin();
    }

    public void clear() {
        UserAccount.getInstance().logout();
    }

    /**
     * @param phone 用户手机号
     */
    public void putPhoneNum(String phone) {
        UserAccount.getInstance().getCacheManager().put(PHONE_NUM, phone);
    }

    /**
     * @return 用户手机号，当前用户没有时取缓存
     */
    public String getPhoneNum() {
        UserInfo userInfo = UserAccount.getInstance().getCurrentUser();
        // The live Account's phone number wins only when it is non-empty. Otherwise the last value
        // stored by putPhoneNum is returned.
        if (userInfo != null && userInfo instanceof Account) {
            String phone = ((Account)userInfo).getPhone();
            if (!TextUtils.isEmpty(phone)) {
                return phone;
            }
        }
        return UserAccount.getInstance().getCacheManager().getString(PHONE_NUM);
    }


    /**
     * 单例管理器
     */
    private static class Inner {
        public static UserCache Instance = new UserCache();
    }

    public static UserCache getInstance() {
        return Inner.Instance;
    }
}

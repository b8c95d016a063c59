/*
 * Defines the account API: a lazily created singleton that tracks the current user, publishes
 * INIT, LOGIN and LOGOUT transitions as an Observable, and exposes cache and share managers.
 * Callers run initialize once to restore a saved session, then loginWithUserInfo or logout to
 * change state.
 */
package com.valravia.android.base.user;

import android.content.Context;

import com.valravia.android.base.cache.CacheManager;
import com.valravia.android.base.share.ShareManager;

import io.reactivex.Observable;

public abstract class UserAccount {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile UserAccount sUserAccount;

    protected UserAccount() {
    }

    /**
     * The unlocked check skips synchronization once the instance exists; the inner check stops two
     * racing threads from each creating one.
     */
    public static UserAccount getInstance() {
        if (sUserAccount == null) {
            synchronized (UserAccount.class) {
                if (sUserAccount == null) {
                    sUserAccount = new UserAccountImpl();
                }
            }
        }

        return sUserAccount;
    }

    public abstract void initialize(Context context, Class<? extends UserInfo> cls);

    public abstract void loginWithUserInfo(UserInfo userInfo);

    public void logout() {
        // Passes -2 and "logout", the same values LOGOUT is declared with.
        logout(-2, "logout");
    }

    public abstract void logout(int statusCode, String errorMsg);

    public abstract boolean isLogin();

    public abstract UserInfo getCurrentUser();

    public abstract Observable<UserAccountState> subscribeUserAccount();

    public abstract CacheManager getCacheManager();

    public abstract ShareManager getShareManager();

    /**
     * Each constant carries a mutable code and reason, so a reader sees whatever the last setter
     * call on that constant stored.
     */
    public enum UserAccountState {
        /**
         * 初始化
         */
        INIT(-1, "init"),
        /**
         * 登录
         */
        LOGIN(0, "login"),
        /**
         * 登出
         */
        LOGOUT(-2, "logout");

        private int code;
        private String reason;

        UserAccountState(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        public int getCode() {
            return code;
        }

        public String getReason() {
            return reason;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }

}

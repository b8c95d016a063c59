/*
 * Keeps the signed-in user in memory and persists it so a session survives restarts. The user
 * model is cached under LAST_LOGIN_USER in a cache directory named by the user id, and that id is
 * kept in shared preferences so the directory can be found again. initialize restores from that
 * directory, falling back to the app-wide default cache; loginWithUserInfo and logout write or
 * clear these stores and then publish the new state. isLogin compares by reference against the
 * UnknownUser placeholder.
 */
package com.valravia.android.base.user;

import android.content.Context;

import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.valravia.android.base.cache.CacheManager;
import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.share.ShareManager;
import com.valravia.android.base.utils.SubscribeObject;

import io.reactivex.Observable;

class UserAccountImpl extends UserAccount {

    private static final String LAST_LOGIN_USER = "LAST_LOGIN_USER_ACCOUNT";
    /**
     * Placeholder for "no user". Its id -9999 matches the preference default in initialize, and
     * isLogin relies on its identity, so it must stay a single shared instance.
     */
    private static final UserInfo UnknownUser = new UserInfo() {
        private String token = "";

        @Override
        public void setToken(String token) {
            this.token = token;
        }

        @Override
        public String getToken() {
            return this.token;
        }

        @Override
        public String toString() {
            return "UnKnown User " + getUserId();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            return getUserId() == ((UserInfo) obj).getUserId();
        }

        @Override
        public long getUserId() {
            return -9999;
        }
    };
    private volatile CacheManager mCacheManager;
    /**
     * Starts at INIT; each login or logout publishes through setParameter.
     */
    private SubscribeObject<UserAccountState> mStateSubscribeObject;
    private UserInfo mCurrentUserInfo;
    private SharePreferenceUtil mUserPreference;

    protected UserAccountImpl() {
        mStateSubscribeObject = new SubscribeObject<>(UserAccountState.INIT);
        mCurrentUserInfo = UnknownUser;
        mUserPreference = new SharePreferenceUtil(ApplicationContext.getInstance().get());
    }

    @Override
    public void initialize(Context context, Class<? extends UserInfo> cls) {

        // The default cache is rooted at the package name and serves as an app-wide fallback copy
        // of the last user.
        CacheManager.DEFAULT.initialize(context);
        CacheManager.DEFAULT.setCacheDir(context.getPackageName());

        getCacheManager().initialize(context);
        // Reads the last logged-in id, or -9999 when none is stored, and points the per-user cache
        // at that directory before reading the model. For example, stored id 42 reads from
        // directory "42".
        String oldId = String.valueOf(mUserPreference.getLongValue(LAST_LOGIN_USER, -9999));
        getCacheManager().setCacheDir(oldId);
        UserInfo model = getCacheManager().getModel(LAST_LOGIN_USER, cls);
        // Nothing in the per-user directory, so try the app-wide cache. If a model is found there,
        // migrate it into its own id's directory and record the id, the same writes
        // loginWithUserInfo does.
        if (model == null) {
            model = CacheManager.DEFAULT.getModel(LAST_LOGIN_USER, cls);
            if (model != null) {
                mCurrentUserInfo = model;
                getCacheManager().setCacheDir(String.valueOf(mCurrentUserInfo.getUserId()));
                getCacheManager().putModel(LAST_LOGIN_USER, model);
                mUserPreference.putLong(LAST_LOGIN_USER, mCurrentUserInfo.getUserId());
                mStateSubscribeObject.setParameter(UserAccountState.LOGIN);
            }
        } else {
            mCurrentUserInfo = model;
            mStateSubscribeObject.setParameter(UserAccountState.LOGIN);
        }
    }

    @Override
    public void loginWithUserInfo(UserInfo uir) {
        mCurrentUserInfo = uir;
        // The directory must switch to the new id before putModel, so the model lands where
        // initialize will later look using the stored id.
        getCacheManager().setCacheDir(String.valueOf(mCurrentUserInfo.getUserId()));
        getCacheManager().putModel(LAST_LOGIN_USER, uir);
        mUserPreference.putLong(LAST_LOGIN_USER, mCurrentUserInfo.getUserId());
        mStateSubscribeObject.setParameter(UserAccountState.LOGIN);
    }

    @Override
    public void logout(int statusCode, String errorMsg) {
        // Switches to the placeholder first, so the id written to preferences below is -9999 and
        // the next initialize reads the placeholder's directory instead of the old user's.
        mCurrentUserInfo = UnknownUser;
        String unknownId = String.valueOf(mCurrentUserInfo.getUserId());
        getCacheManager().remove(LAST_LOGIN_USER);
        getCacheManager().remove(unknownId);
        mUserPreference.putLong(LAST_LOGIN_USER, mCurrentUserInfo.getUserId());
        // Also drops the fallback copy, so initialize cannot restore the user from the app-wide
        // cache.
        CacheManager.DEFAULT.remove(LAST_LOGIN_USER);
        CacheManager.DEFAULT.clearWebViewCache();
        // The shared LOGOUT constant is overwritten with the caller's code and reason before it is
        // published.
        UserAccountState state = UserAccountState.LOGOUT;
        state.setCode(statusCode);
        state.setReason(errorMsg);
        mStateSubscribeObject.setParameter(state);
    }

    @Override
    public Observable<UserAccountState> subscribeUserAccount() {
        return mStateSubscribeObject.newObservableOfParameterChanged();
    }

    @Override
    public UserInfo getCurrentUser() {
        return mCurrentUserInfo;
    }

    @Override
    public boolean isLogin() {
        // Reference comparison: any user object other than the placeholder counts as logged in.
        return mCurrentUserInfo != UnknownUser;
    }

    @Override
    public CacheManager getCacheManager() {

        // Created on first use. Every directory switch in this class goes through this one
        // instance.
        if (mCacheManager == null) {
            mCacheManager = new CacheManager();
        }
        return mCacheManager;
    }

    @Override
    public ShareManager getShareManager() {
        return ShareManager.getInstance();
    }
}

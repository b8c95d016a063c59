/*
 * Stores app-wide settings as strings under fixed keys in the shared CacheManager.DEFAULT store,
 * which the constructor initializes and points at a cache directory. Each setter writes one key
 * and each getter reads the same key back, and booleans are kept in their text form.
 */
package com.valravia.kousuan.module_common.manager.cache;

import android.content.Context;
import android.text.TextUtils;

import com.valravia.android.base.cache.CacheManager;

/**
 * 公用缓存类
 **/

public class CommonCache {
    private static final String TAG = CommonCache.class.getSimpleName();
    private static final String DEPLOY_MODE = "deploy_mode";
    private static final String FIRST_START = "first_start";
    private static final String LOGIN_USERNAME = "Login_UserName";
    private static final String LAST_LOGIN_PHONE_NUM = "last_login_phone_num";

    public CommonCache(Context context) {
        // Every getter and setter below goes through this shared store, so creating this object,
        // as AppCacheManager.init does, comes before any of them are used.
        CacheManager.DEFAULT.initialize(context);
        CacheManager.DEFAULT.setCacheDir(context.getPackageName());
    }

    public void setDeployMode(String mode) {
        CacheManager.DEFAULT.put(DEPLOY_MODE, mode);
    }

    public String getDeployMode() {
        return CacheManager.DEFAULT.getString(DEPLOY_MODE);
    }


    /**
     * @param start 是否是第一次运行
     */
    public void setFirstStart(boolean start) {
        // String.valueOf stores "true" or "false", and getFirstStart parses that text back.
        CacheManager.DEFAULT.put(FIRST_START, String.valueOf(start));
    }


    /**
     * @return 是否是第一次运行
     */
    public boolean getFirstStart() {
        String value = CacheManager.DEFAULT.getString(FIRST_START);
        // An empty or missing value means the flag was never written, so the app counts as
        // starting for the first time.
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        // Boolean.parseBoolean returns true only for "true", ignoring case, so any other stored
        // text reads as false.
        return Boolean.parseBoolean(value);
    }

    public void setLoginUserName(String username) {
        CacheManager.DEFAULT.put(LOGIN_USERNAME, username);
    }


    /**
     * @return login用户名
     */
    public String getLoginUsername() {
        return CacheManager.DEFAULT.getString(LOGIN_USERNAME);
    }


    /**
     * @param phoneNumber 最近登录手机号
     */
    public void setLastLoginPhoneNum(String phoneNumber) {
        CacheManager.DEFAULT.put(LAST_LOGIN_PHONE_NUM, phoneNumber);
    }

    /**
     * @return 最近登录手机号
     */
    public String getLastLoginPhoneNum() {
        return CacheManager.DEFAULT.getString(LAST_LOGIN_PHONE_NUM);
    }

}

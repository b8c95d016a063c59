/*
 * Keeps the deploy mode, the first-start flag and the last login username as strings in the shared
 * CacheManager.DEFAULT store, under a cache directory named after the package that the constructor
 * sets.
 */
package com.valravia.arithmetic.manager.cache;

import android.content.Context;
import android.text.TextUtils;

import com.valravia.android.base.cache.CacheManager;

public class CommonCache {

    private final static String TAG = CommonCache.class.getSimpleName();
    private static final String DEPLOY_MODE = "deploy_mode";//部署模式
    private static final String FIRST_START = "first_start"; //判断app是否首次启动
    private static final String LOGIN_USERNAME = "Login_UserName";//登录输入的用户名

    /**
     * Must be constructed before any method here is used, since it initializes
     * CacheManager.DEFAULT; constructing it again calls initialize on that shared store again.
     */
    public CommonCache(Context context) {
        CacheManager.DEFAULT.initialize(context);
        CacheManager.DEFAULT.setCacheDir(context.getPackageName());
    }

    //设置服务器环境标志位
    public void setDeployMode(String value) {
        CacheManager.DEFAULT.put(DEPLOY_MODE, value);
    }

    //获取服务器环境标志位
    public String getDeployMode() {
        return CacheManager.DEFAULT.getString(DEPLOY_MODE);
    }

    //设置app是否首次启动
    public void setFirstStart(boolean isFirst) {
        CacheManager.DEFAULT.put(FIRST_START, String.valueOf(isFirst));
    }

    //获取app是否首次启动
    public boolean getFirstStart() {
        // A missing or empty value means first start and returns true; "true" returns true, while
        // "false" or any other text returns false through the case-insensitive parseBoolean.
        String isFirstStart = CacheManager.DEFAULT.getString(FIRST_START);
        if (TextUtils.isEmpty(isFirstStart)) {
            return true;
        } else {
            return Boolean.parseBoolean(isFirstStart);
        }
    }

    //设置用户登录的用户名
    public void setLoginUserName(String username) {
        CacheManager.DEFAULT.put(LOGIN_USERNAME, username);
    }

    //获取用户登录的用户名
    public String getLoginUsername() {
        return CacheManager.DEFAULT.getString(LOGIN_USERNAME);
    }
}

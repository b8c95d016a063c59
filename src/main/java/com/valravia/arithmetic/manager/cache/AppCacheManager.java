/*
 * Lazily created singleton that owns one CommonCache and one UserCache; both getters return null
 * until init(context) has run, and calling init again replaces both with new instances.
 */
package com.valravia.arithmetic.manager.cache;

import android.content.Context;

public class AppCacheManager {
    private static AppCacheManager mIns;

    private UserCache mUserCache;
    private CommonCache mCommonCache;

    public static AppCacheManager getIns() {
        if (null == mIns) {
            synchronized (AppCacheManager.class) {
                if (null == mIns) {
                    mIns = new AppCacheManager();
                }
            }
        }

        return mIns;
    }

    private AppCacheManager() {
    }

    /**
     * CommonCache's constructor initializes the shared CacheManager.DEFAULT; UserCache takes no
     * context because it goes through UserAccount.
     */
    public void init(Context context) {
        mCommonCache = new CommonCache(context);
        mUserCache = new UserCache();
    }

    public CommonCache getCommonCache() {
        return mCommonCache;
    }

    public UserCache getUserCache() {
        return mUserCache;
    }

}

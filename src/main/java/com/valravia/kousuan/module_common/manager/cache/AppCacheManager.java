/*
 * Lazily creates one shared manager using double-checked locking, and holds the common and user
 * caches that init builds. The getters return null until init has run, and calling init again
 * replaces both caches.
 */
package com.valravia.kousuan.module_common.manager.cache;

import android.content.Context;

/**
 * 缓存管理类
 **/
public class AppCacheManager {
    private static AppCacheManager mIns;
    private CommonCache mCommonCache;
    private UserCache mUserCache;

    public static AppCacheManager getIns() {
        if (mIns == null) {
            synchronized (AppCacheManager.class) {
                if (mIns == null) {
                    mIns = new AppCacheManager();
                }
            }
        }
        return mIns;
    }

    private AppCacheManager() {

    }

    /**
     * The Context is needed only by CommonCache, which uses it to set up the shared store.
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

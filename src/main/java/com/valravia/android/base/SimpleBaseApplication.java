package com.valravia.android.base;

import android.app.Application;

import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.share.ShareManager;
import com.valravia.android.base.user.UserAccount;

/**
 * Base Application: on create it publishes itself through ApplicationContext and then runs the
 * init hooks in a fixed order. initCommonParams comes first because it sets up the Gson instance,
 * the deploy settings and the caches every later step reads; the user account must exist before
 * networking (which signs requests with the user's token) and everything after.
 */
public abstract class SimpleBaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before any hook runs, so every init step below can reach the application
        // through ApplicationContext.
        ApplicationContext.initialize(this);
        initCommonParams();
        initUserAccount(UserAccount.getInstance());
        initNetworkManager(NetworkManager.getInstance());
        initShare(ShareManager.getInstance());
        initOthers();
        // Registered only after all init hooks have run, so the callbacks can use anything those
        // hooks set up.
        ActivityLifecycleCallbacks callbacks = getActivityLifecycleCallbacks();
        if (callbacks != null) {
            registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * Global parameters (JSON, deploy mode, caches) that all later steps need.
     */
    protected abstract void initCommonParams();

    public abstract void initUserAccount(UserAccount userAccount);

    public abstract void initNetworkManager(NetworkManager networkManager);

    public abstract void initShare(ShareManager shareManager);

    /**
     * Everything else: routing, crash reports, statistics and the like.
     */
    public abstract void initOthers();

    /**
     * Callbacks registered for every activity of the app; null registers none.
     */
    public abstract ActivityLifecycleCallbacks getActivityLifecycleCallbacks();
}

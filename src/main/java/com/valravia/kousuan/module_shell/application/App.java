/*
 * Sets up the application process by filling in the hooks of SimpleBaseApplication. Those hooks
 * cover common parameters (the singleton reference, cache, deploy mode, version and channel,
 * Gson), the user account stream, network signing, sharing, and a batch of app and third-party
 * managers such as routing, crash reporting, statistics and event tracking. Some steps read state
 * set earlier: the deploy mode comes from AppCacheManager, so that cache is initialised before
 * DeployManager, and event tracking reads the channel DeployManager holds. A lifecycle callback
 * applies the stored eye setting to each started activity.
 */
package com.valravia.kousuan.module_shell.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.billy.android.loading.Gloading;
import com.valravia.android.base.SimpleBaseApplication;
import com.valravia.android.base.activity.AppBaseActivity;
import com.valravia.android.base.activity.BaseActivity;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.network.ApiSignatureImpl;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.share.ShareManager;
import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.DeployManager;
import com.valravia.android.base.utils.Filter;
import com.valravia.android.base.utils.JsonUtils;
import com.valravia.kousuan.module_common.adapter.GlobalAdapter;
import com.valravia.kousuan.module_common.manager.ConfigManager;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.manager.cache.AppCacheManager;
import com.valravia.kousuan.module_common.model.Account;
import com.valravia.kousuan.module_common.utils.CardUtils;
import com.valravia.kousuan.module_common.utils.DeviceInfoManager;
import com.valravia.kousuan.services.track.impl.TrackManger;
import com.google.gson.GsonBuilder;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class App extends SimpleBaseApplication {

    /**
     * Set in initCommonParams; getIns returns null until that hook has run.
     */
    private static App ins;
    private static final String TAG = App.class.getSimpleName();

    public static App getIns() {
        return ins;
    }

    @Override
    protected void initCommonParams() {
        ins = this;
        // Initialised first because the deploy-mode lookup below reads its common cache.
        AppCacheManager.getIns().init(this);
        String channel = WalleChannelReader.getChannel(this);
        // An APK with no Walle channel, or an empty one, is reported under the "official" channel.
        channel = TextUtils.isEmpty(channel) ? "official" : channel;
        // The deploy mode is parsed from the build's "release" label together with the mode cached
        // from an earlier run, and is stored alongside the fixed version string and the resolved
        // channel.
        DeployManager.getInstance().init(
                DeployManager.DeployMode.parse("release",
                        AppCacheManager.getIns().getCommonCache().getDeployMode()),
                "1.6.0",
                channel);
        DeployManager.getInstance().initDeviceInfo(this);
        JsonUtils.initGson(new GsonBuilder());
    }

    @Override
    public void initUserAccount(UserAccount userAccount) {
        userAccount.initialize(
                this,
                Account.class);
        // distinctUntilChanged drops a state equal to the one before it, and delivery moves to the
        // main thread; passing an error consumer keeps a stream failure from reaching RxJava's
        // global error handler.
        userAccount.subscribeUserAccount()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<UserAccount.UserAccountState>() {
                            @Override
                            public void accept(UserAccount.UserAccountState state) throws Exception {
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
    }

    @Override
    public void initNetworkManager(NetworkManager networkManager) {
        networkManager.initialize(this, "",
                new ApiSignatureImpl(),
                "release", (Filter) null);
    }

    @Override
    public void initShare(ShareManager shareManager) {
        shareManager.init(this);
    }

    @Override
    public void initOthers() {
        // TrackManger.init starts GrowingIO with the channel DeployManager holds, so the deploy
        // setup in initCommonParams must already have run.
        initARouter();
        initBugly();
        StatisticsManager.initHubble(this);
        PreferManager.getInstance().init(this);
        ConfigManager.getInstance().init(this);
        CardUtils.init();
        Gloading.initDefault(new GlobalAdapter());
        DeviceInfoManager.getInstance().init(this);
        TrackManger.getInstance().init();
    }

    @Override
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Runs on every start, not only on creation, so a changed eye preference also
                // reaches an activity that comes back to the front.
                if (activity instanceof BaseActivity) {
                    AppBaseActivity baseActivity = (AppBaseActivity) activity;
                    if (PreferManager.getInstance().isEye()) {
                        baseActivity.openEye();
                    } else {
                        baseActivity.closeEye();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
    }

    private void initARouter() {
        ARouter.init(this);
    }

    private void initBugly() {
        // Crash reports carry the fixed version "1.6.0" and the label "release" as channel, not
        // the Walle channel resolved in initCommonParams.
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(getApplicationContext());
        userStrategy.setAppVersion("1.6.0");
        userStrategy.setAppChannel("release");
        CrashReport.initCrashReport(this, "BUGLY_APP_ID", false, userStrategy);
    }
}

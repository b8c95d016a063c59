/*
 * Asks the server whether a newer app build exists, sending the last remote version it stored (or
 * the installed version before anything is stored). It shows the update dialog only for upgrade
 * options 2 and 3. A valid reply first goes to ConfigManager. When a dialog is shown, the reply's
 * version string is saved in shared preferences so the next check sends it. The view given to the
 * constructor must be an Activity, because its base context backs the preferences; destroy()
 * cancels the request, and failures are ignored.
 */
package com.valravia.kousuan.module_main.ui.dialog.update;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiahulian.common.utils.AppUtils;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.kousuan.module_common.manager.ConfigManager;
import com.valravia.kousuan.module_common.model.AppUpdate;
import com.valravia.kousuan.module_main.api.CheckAppUpdateApi;

public class APPUpdatePresenter implements UpdateContract.Presenter {

    /**
     * Compared with AppVersion.getUpgradeOption(); only the last two values lead to a dialog in
     * checkUpdate().
     */
    public static final int NOT_UPDATE = 0; //不更新
    public static final int NOT_MARK_UPDATE = 1; //非标记更新
    public static final int NOT_FORCE_UPDATE = 2; //非强制更新
    public static final int FORCE_UPDATE = 3; //强制更新
    private Context mContext;
    private UpdateContract.View mView;
    private SharePreferenceUtil mSharePreference;
    private CheckAppUpdateApi mAppApi;
    /**
     * Preference key for the version string last shown in an update dialog.
     */
    private static final String PRE_REMOTE_VERSION = "pre_remote_version";

    public APPUpdatePresenter(UpdateContract.View view) {
        // The cast throws ClassCastException if the view is not an Activity.
        mContext = ((Activity) view).getBaseContext();
        mSharePreference = new SharePreferenceUtil(mContext);
        mView = view;
        mAppApi = new CheckAppUpdateApi();
    }

    @Override
    public void checkUpdate() {
        mAppApi.checkUpdateApp(getPreRemoteVersion(), new NetworkManager.NetworkListener<AppUpdate>() {
            @Override
            public void onSuccess(AppUpdate appUpdate) throws Exception {
                // A null reply, or one without app version info, does nothing, not even the config
                // update.
                if (appUpdate != null && appUpdate.getAppVersion() != null) {
                    //保存会话配置
                    ConfigManager.getInstance().updateConfig(appUpdate.getConfig());
                    int upgradeOption = appUpdate.getAppVersion().getUpgradeOption();
                    if (upgradeOption == NOT_FORCE_UPDATE ||
                            upgradeOption == FORCE_UPDATE) {
                        //升级模式为二或则三的情况下就显示弹窗
                        mView.showUpdateDialog(appUpdate);
                        // The version is saved only when a dialog was shown, so options 0 and 1
                        // leave the stored version unchanged.
                        if (appUpdate.getAppVersion() != null &&
                                !TextUtils.isEmpty(appUpdate.getAppVersion().getVersion())) {
                            setRemoteVersion(appUpdate.getAppVersion().getVersion());
                        }
                    }
                }
            }

            @Override
            public void onFailure(NetworkException e) {

            }
        });

    }

    private String getPreRemoteVersion() {
        // Falls back to the installed app version when nothing has been stored yet, as on first
        // launch.
        return mSharePreference.getStringValue(PRE_REMOTE_VERSION, AppUtils.getAppVersion(mContext));
    }

    /**
     * 未升级时交互
     *
     * @param version
     */
    @Override
    public void setRemoteVersion(String version) {
        mSharePreference.putString(PRE_REMOTE_VERSION, version);
    }

    @Override
    public void destroy() {
        // Cancels the request started by checkUpdate().
        mAppApi.cancel();
    }
}

/*
 * Decides whether to show the app update prompt, keeping its flags in shared preferences.
 * checkUpdate asks the server for the latest release. It calls the view's showUpateDialog when the
 * remote version differs from the last recorded one, or when the upgrade option is 3, and then
 * stores false under need_update. The dialog calls setRemoteVersion when it is dismissed, so the
 * same non-forced version is not offered again. destroy cancels the pending request.
 */
package com.valravia.arithmetic.ui.dialog.appupdate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiahulian.common.utils.AppUtils;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.arithmetic.api.CheckAppUpdateApi;
import com.valravia.arithmetic.model.AppUpdate;

public class APPUpdatePresenter implements UpdateContract.Presenter {

    private static final String UPDATE_VERSION = "need_update";
    private static final String PRE_REMOTE_VERSION = "pre_remote_version";

    private Context mContext;
    private UpdateContract.View mView;
    private SharePreferenceUtil mSharePreference;

    private CheckAppUpdateApi mAppApi;

    public APPUpdatePresenter(UpdateContract.View view) {
        // The view must be an Activity; any other implementation fails this cast with
        // ClassCastException.
        mContext = ((Activity) view).getBaseContext();
        mSharePreference = new SharePreferenceUtil(mContext);
        mView = view;
        mAppApi = new CheckAppUpdateApi();
    }

    @Override
    public void checkUpdate() {
        mAppApi.checkUpdateApp(new NetworkManager.NetworkListener<AppUpdate>() {
            @Override
            public void onSuccess(AppUpdate result) throws Exception {
                // Shows the dialog when the remote version differs from the stored one, or always
                // when the option is 3 (forced update).
                if (!isLastShownVersion(result.getVersion()) || result.getUpgradeOption() == 3) {
                    mView.showUpateDialog(result);
                    // After a prompt, needUpdate() returns false unless true is stored again
                    // later.
                    needUpdate(false);
                }
            }

            @Override
            public void onFailure(NetworkException e) {

            }
        });
    }

    @Override
    public boolean needUpdate() {
        if (mSharePreference == null) {
            mSharePreference = new SharePreferenceUtil(mContext);
        }
        // Returns true when nothing has been stored yet.
        return mSharePreference.getBooleanValue(UPDATE_VERSION, true);
    }

    /**
     * 保存是否需要更新的标记
     */
    private void needUpdate(boolean isForce) {
        if (mSharePreference == null) {
            mSharePreference = new SharePreferenceUtil(mContext);
        }
        mSharePreference.putBoolean(UPDATE_VERSION, isForce);
    }

    private String getPreRemoteVersion() {
        // With no recorded version, the installed app version is used. A remote 2.1.0 against an
        // installed 2.1.0 therefore counts as already shown and gives no prompt.
        return mSharePreference.getStringValue(PRE_REMOTE_VERSION, AppUtils.getAppVersion(mContext));
    }

    /**
     * 记录此次远程版本，相同版本不再弹窗（强制更新除外）
     */
    @Override
    public void setRemoteVersion(String version) {
        mSharePreference.putString(PRE_REMOTE_VERSION, version);
    }

    /**
     * 判断版本是否与上次记录的远程版本相同
     */
    public boolean isLastShownVersion(String newVersion) {
        String preVersion = getPreRemoteVersion();
        // TextUtils.equals is null-safe, so two null versions also count as equal.
        if (TextUtils.equals(newVersion, preVersion)) {//如果相等，则认为没有新版本，不需要弹窗
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        mAppApi.cancel();
    }

}

/*
 * Base fragment that bundles three services for subclasses. A storage permission gate calls
 * onStoragePermit once both read and write access are granted. An RxJava subscription to
 * UserAccount state drives the onUserLogin and onUserLogout hooks, and a Gloading status view
 * wraps the fragment's root view. The subscription lives in a CompositeDisposable that is cleared
 * in onDestroy, and the loading holder is created on the first showLoading. When storage is
 * refused, the user gets either a toast or a dialog that opens the app's system settings page.
 */
package com.valravia.arithmetic.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.billy.android.loading.Gloading;
import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.PermissionsUtil;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.android.base.view.dialog.AlertDialog;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.manager.PreferManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public abstract class KSBaseFragment extends BaseFragment {
    /**
     * The id is passed unchanged to onStoragePermit, so a subclass can tell which action asked for
     * storage. Both permissions must already be held for the request to be skipped.
     */
    protected void checkStoragePermission(final int id) {
        if (PermissionsUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionsUtil.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            onStoragePermit(id);
        } else {
            PermissionsUtil.request(this, new PermissionsUtil.OnRequestPermissionListener() {

                @Override
                public void onAllow() {
                    onStoragePermit(id);
                }

                @Override
                public void onRefuse(boolean showDenyTip) {
                    // When showDenyTip is true the user gets only a short toast; when it is false
                    // the settings dialog below is shown.
                    if (showDenyTip) {
                        ToastUtils.showShortToast(getContext(), R.string.check_page_not_acquired_storage_permission);
                    } else {
                        // The dialog takes the current eye-protection flag from PreferManager.
                        new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.check_page_storage_disable))
                                .setContent(getString(R.string.check_page_need_storage_permission))
                                .setPositiveText(getString(R.string.check_page_open_now))
                                .setEye(PreferManager.getInstance().isEye())
                                .setPositiveListener(new AlertDialog.PositiveListener() {
                                    @Override
                                    public void onPositiveClick(AlertDialog alertDialog) {
                                        alertDialog.dismiss();

                                        // If the fragment detached while the dialog was open,
                                        // getContext is null and nothing is launched.
                                        if (getContext() != null) {
                                            getAppDetailSettingIntent(getContext());
                                        }
                                    }
                                })
                                .setNegativeText(getString(R.string.common_string_cancel))
                                .setNegativeListener(new AlertDialog.NegativeListener() {
                                    @Override
                                    public void onNegativeClick(AlertDialog alertDialog) {
                                        alertDialog.dismiss();
                                    }
                                })
                                .build().show();
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Holds every user state subscription. It is cleared rather than disposed in onDestroy, so the
     * container can still accept new subscriptions.
     */
    private final CompositeDisposable mUserStateDisposables = new CompositeDisposable();

    /**
     * 订阅监听用户状态
     */
    public void registerUserState() {
        // distinctUntilChanged drops repeated identical states, and observeOn moves delivery to
        // the main thread so the hooks can touch views. Each call adds another subscription, so
        // calling this twice delivers each change twice.
        mUserStateDisposables.add(UserAccount.getInstance().subscribeUserAccount().distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserAccount.UserAccountState>() {
            @Override
            public void accept(UserAccount.UserAccountState userAccountState) throws Exception {
                // States other than LOGOUT and LOGIN fall through without calling either hook.
                if (userAccountState == UserAccount.UserAccountState.LOGOUT) {
                    onUserLogout();
                    return;
                }

                if (userAccountState == UserAccount.UserAccountState.LOGIN) {
                    onUserLogin();
                    return;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    @Override
    public void onDestroy() {
        // Disposes the subscriptions before the base teardown, so no hook runs on a destroyed
        // fragment.
        mUserStateDisposables.clear();
        super.onDestroy();
    }

    /**
     * will be called when user is login
     * <p> 可在该方法内监听用户登录, 执行相关逻辑
     */
    public void onUserLogin() {
    }

    /**
     * will be called when user is logout
     * <p> 可在该方法内监听用户登出，清空相关数据
     */
    public void onUserLogout() {
    }


    /**
     * 跳转到应用系统详情页
     */
    private void getAppDetailSettingIntent(Context context){
        // Builds an intent for the system app-details screen of this package, addressed by a
        // package: URI. NEW_TASK lets it start in its own task.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        startActivity(localIntent);

        // Records a click statistic with a fixed event id after launching settings.
        StatisticsManager.onClick(this, "5117945291106304");

    }

    /**
     * Empty hook that subclasses override to act once storage access is held.
     */
    protected void onStoragePermit(int id) {
    }


    private Gloading.Holder mHolder;

    protected void initLoadingStatusViewIfNeed() {
        // Wraps getView only once. This must run after the root view exists, because getView is
        // null before then.
        if (null == mHolder) {
            mHolder = Gloading.getDefault().wrap(getView()).withRetry(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    public void showLoading() {
        initLoadingStatusViewIfNeed();

        mHolder.showLoading();
    }

    public void hideLoading(){
        // Switches to the success state, which shows the wrapped content. mHolder must already
        // exist from showLoading or initLoadingStatusViewIfNeed.
        mHolder.showLoadSuccess();
    }
}

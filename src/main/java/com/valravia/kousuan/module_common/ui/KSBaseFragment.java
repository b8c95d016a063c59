/*
 * Base fragment bundling loading-state display, runtime permission flows and login-state tracking.
 * Loading can appear through a Gloading holder, an inline spinner inserted into the root view by
 * initProgress, or a progress dialog on the child fragment manager. showLoading prefers the
 * holder, and the hide, error and empty paths reset whichever indicators exist.
 * checkStoragePermission and checkCameraPermission either call their permit hooks directly or
 * request permission, and on refusal offer a toast or a dialog that leads to the app's settings.
 * registerUserState subscribes to account changes until onDestroy disposes of the subscription.
 */
package com.valravia.kousuan.module_common.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.billy.android.loading.Gloading;
import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.PermissionsUtil;
import com.valravia.android.base.utils.RxUtils;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.android.base.view.dialog.AlertDialog;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.callback.LoadingView;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.model.LoadingData;
import com.valravia.kousuan.module_common.ui.dialog.BaseDialogFragment;
import com.valravia.kousuan.module_common.ui.dialog.ProgressDialogFragment;
import com.valravia.kousuan.services.track.impl.TrackManger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class KSBaseFragment extends BaseFragment implements LoadingView {

    //Gloading
    public Gloading.Holder mHolder; //加载
    //ProgressDialog
    private ProgressDialogFragment progressDialogFragment;

    /**
     * The inline spinner created by initProgress. It stays null until then, so the show and hide
     * paths skip it.
     */
    private View progress;

    /**
     * The account-state subscription from registerUserState, disposed in onDestroy.
     */
    private Disposable disposable;

    /**
     * Both the read and the write storage permissions must be held. The id is passed unchanged to
     * onStoragePermit, so a subclass can tell which action asked.
     */
    protected void checkStoragePermission(final int id) {
        if (PermissionsUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionsUtil.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            onStoragePermit(id);
        } else {
            PermissionsUtil.request(this, new PermissionsUtil.OnRequestPermissionListener() {
                @Override
                public void onAllow() {
                    onStoragePermit(id);
                }

                @Override
                public void onRefuse(boolean never) {
                    // When the listener reports never as true, only a toast appears. Otherwise a
                    // dialog offers to open the app's settings page or to cancel.
                    if (never) {
                        ToastUtils.showShortToast(getContext(), R.string.check_page_not_acquired_storage_permission);
                    } else {
                        new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.check_page_storage_disable))
                                .setContent(getString(R.string.check_page_need_storage_permission))
                                .setPositiveText(getString(R.string.check_page_open_now))
                                .setEye(PreferManager.getInstance().isEye())
                                .setPositiveListener(new AlertDialog.PositiveListener() {
                                    @Override
                                    public void onPositiveClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                        // The fragment may have detached while the dialog was
                                        // open, which would leave getContext null.
                                        if (getContext() != null) {
                                            getAppDetailSettingIntent(getContext());
                                        }
                                    }
                                })
                                .setNegativeText(getString(R.string.common_string_cancel))
                                .setNegativeListener(new AlertDialog.NegativeListener() {
                                    @Override
                                    public void onNegativeClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).build().show();
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Empty hook that runs once storage access is available, either at once or after the user
     * allows it.
     */
    protected void onStoragePermit(int id) {

    }

    /**
     * Empty hook run on the main thread when the account stream emits LOGIN.
     */
    public void onUserLogin() {

    }

    /**
     * Empty hook run on the main thread when the account stream emits LOGOUT.
     */
    public void onUserLogout() {

    }

    /**
     * Call this once after the fragment is created. Each LOGIN or LOGOUT event runs the matching
     * hook and then informs the tracker. Other states are ignored, and stream errors are swallowed
     * by the empty error consumer.
     */
    public void registerUserState() {
        disposable = UserAccount.getInstance().subscribeUserAccount().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserAccount.UserAccountState>() {
            @Override
            public void accept(UserAccount.UserAccountState state) throws Exception {
                if (state == UserAccount.UserAccountState.LOGOUT) {
                    onUserLogout();
                    TrackManger.getInstance().onUserLogout();
                } else if (state == UserAccount.UserAccountState.LOGIN) {
                    onUserLogin();
                    // On login the tracker receives the current user's numeric id as a string.
                    TrackManger.getInstance().onUserLogin(String.valueOf(UserAccount.getInstance().getCurrentUser().getUserId()));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Opens this app's system details page through a package URI, then records a click statistic.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        // The new-task flag lets the settings screen start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        startActivity(intent);
        StatisticsManager.onClick(this, "5117945291106304");
    }

    /**
     * Needs the fragment's root view to exist and to be a ViewGroup, so call it after the view is
     * created.
     */
    @Override
    public void initProgress() {
        progress = getView().findViewById(R.id.fl_loading_pb);
        // A layout that already contains fl_loading_pb reuses it. Otherwise include_loading is
        // inflated and appended as the last child of the root.
        if (progress == null) {
            progress = LayoutInflater.from(getActivity()).inflate(R.layout.include_loading,
                    (ViewGroup) getView(), false);
            ((ViewGroup) getView()).addView(progress);
        }
        // Either way, the spinner starts hidden until showProgress.
        progress.setVisibility(View.GONE);
    }

    @Override
    public void initProgressDialog() {
        // The dialog is built at most once. When it reports dismissal, cancelNetwork lets the
        // subclass abort requests.
        if (progressDialogFragment == null) {
            progressDialogFragment = ProgressDialogFragment.newInstance();
            progressDialogFragment.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                @Override
                public void onDismiss() {
                    cancelNetwork();
                }
            });
        }
    }

    /**
     * 取消网络访问，由各个进度框子类管理
     */
    public void cancelNetwork() {

    }

    @Override
    public void initLoadingStatusViewIfNeed(View view) {
        // Only the first call wraps a view, and later calls keep the existing holder.
        if (mHolder == null)
            mHolder = Gloading.getDefault()
                    .wrap(view)
                    .withRetry(new Runnable() {
                        @Override
                        public void run() {
                            onLoadRetry();
                        }
                    });
    }

    /**
     * Uses Gloading's cover instead of wrap. It shares mHolder with initLoadingStatusViewIfNeed,
     * so whichever runs first wins and the other becomes a no-op.
     */
    public void initCoverViewIfNeed(View view) {
        if (mHolder == null) {
            mHolder = Gloading.getDefault().cover(view).withRetry(new Runnable() {
                @Override
                public void run() {
                    onLoadRetry();
                }
            });
        }
    }

    public void onLoadRetry() {

    }

    public void setTitleVisible(boolean flag) {
        // Forwards only when hosted by a KSBaseActivity. In any other activity the call does
        // nothing.
        if (getActivity() instanceof KSBaseActivity) {
            ((KSBaseActivity) getActivity()).setTitleVisible(flag);
        }
    }

    //设置加载后数据
    public void setLoadingData(LoadingData data) {
        if (null != mHolder) {
            mHolder.withData(data);
        }
    }


    @Override
    public void showLoading() {
        // With a holder, only the holder shows loading. The spinner and the dialog are used only
        // when mHolder is null.
        if (mHolder != null) {
            mHolder.showLoading();
        } else {
            showProgress();
        }
    }

    /**
     * 打开加载框
     */
    public void showProgress() {
        // If both were initialized, the inline spinner and the dialog show together.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        if (progressDialogFragment != null && !progressDialogFragment.isAdded()) {
            // Attached to the child manager and tagged with the concrete fragment's class name.
            // The isAdded check prevents a second show.
            progressDialogFragment.show(getChildFragmentManager(), getClass().getSimpleName());
        }
    }


    @Override
    public void hideLoading() {
        // Clears all three indicators, because showLoading may have used any of them.
        if (null != mHolder) {
            mHolder.showLoadSuccess();
        }
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onError() {
        // Hides the spinner but leaves an open dialog up until hideLoading.
        if (null != mHolder) {
            mHolder.showLoadFailed();
        }
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the account subscription so that login and logout callbacks stop reaching this
        // fragment.
        RxUtils.unsubscribe(disposable);
    }

    @Override
    public void showEmpty() {
        if (null != mHolder) {
            mHolder.showEmpty();
        }
        // An empty result also hides the inline spinner, but it does not dismiss the dialog.
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    public void showToast(String info) {
        // Uses the application context, so the toast works even when the fragment has no activity.
        ToastUtils.showShortToast(ApplicationContext.getInstance().get(), info);
    }

    //检查是否具有摄像头权限
    public void checkCameraPermission() {
        // Follows the same flow as the storage check, but without a request id. Granting the
        // permission, at once or after the request, calls onCameraPermit.
        if (PermissionsUtil.checkPermission(this, Manifest.permission.CAMERA)) {
            onCameraPermit();
        } else {
            PermissionsUtil.request(this, new PermissionsUtil.OnRequestPermissionListener() {
                @Override
                public void onAllow() {
                    onCameraPermit();
                }

                @Override
                public void onRefuse(boolean isNeverAsk) {
                    // isNeverAsk true leads only to a toast. false shows a dialog whose positive
                    // button opens the permission settings.
                    if (isNeverAsk) {
                        ToastUtils.showShortToast(getContext(), R.string.check_page_not_acquired_camera_permission);
                    } else {
                        new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.check_page_camera_disable))
                                .setContent(getString(R.string.check_page_need_camera_permission))
                                .setPositiveText(getString(R.string.check_page_open_now))
                                .setPositiveListener(new AlertDialog.PositiveListener() {
                                    @Override
                                    public void onPositiveClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                        //打开app详细设置页
                                        if (getContext() != null) {
                                            ActivityJumper.startSettingForPermission(getContext());
                                        }
                                    }
                                })
                                .setEye(PreferManager.getInstance().isEye())
                                .setNegativeText(getString(R.string.common_string_cancel))
                                .setNegativeListener(new AlertDialog.NegativeListener() {
                                    @Override
                                    public void onNegativeClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                    }
                }
            }, Manifest.permission.CAMERA);
        }
    }

    /**
     * Empty hook that runs once camera permission is held.
     */
    public void onCameraPermit() {
    }
}

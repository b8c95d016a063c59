/*
 * Base activity that drives a loading-state API through either a Gloading holder or a fallback
 * progress dialog. A subclass first calls initLoadingStatusViewIfNeed, which wraps a view or the
 * activity, or initProgressDialog. After that, showLoading, hideLoading, onError and showEmpty
 * update whichever indicator exists. The holder's retry action calls onLoadRetry, and the dialog's
 * dismissal calls cancelNetwork; both are empty hooks for subclasses. onCreate sets the status-bar
 * text color, and getResources forces a default configuration so text ignores the system font
 * scale.
 */
package com.valravia.kousuan.module_common.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.billy.android.loading.Gloading;
import com.valravia.android.base.activity.AppBaseActivity;
import com.valravia.android.base.network.NetworkUtils;
import com.valravia.android.base.utils.StatusBarUtil;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.callback.LoadingView;
import com.valravia.kousuan.module_common.model.LoadingData;
import com.valravia.kousuan.module_common.ui.dialog.BaseDialogFragment;
import com.valravia.kousuan.module_common.ui.dialog.ProgressDialogFragment;

public abstract class KSBaseActivity extends AppBaseActivity implements LoadingView{

    //Gloading
    public Gloading.Holder mHolder; //加载
    //ProgressDialog
    private ProgressDialogFragment progressDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusTextColor(true, getWindow());
    }

    @Override
    public Resources getResources() {
        // Every lookup applies a fresh default Configuration, with font scale 1.0, to these
        // Resources before returning them.
        final Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void finish() {
        super.finish();
    }

    //检查网络
    public boolean isNetworkConnected(Context act) {
        // Connected means true with no side effect. Otherwise a long error toast appears and the
        // result is false.
        boolean flag = NetworkUtils.isNetworkConnected(act);
        if (flag) return true;
        ToastUtils.showLongToast(act, R.string.base_exception_network_error);
        return false;
    }

    /**
     * 初始化ProgressDialog
     */
    @Override
    public void initProgressDialog() {
        // The dialog is created lazily and only once. Its dismissal lets the subclass cancel
        // pending work through cancelNetwork.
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

    @Override
    public void initProgress() {
    }

    @Override
    public void initLoadingStatusViewIfNeed(View view) {
        // A guarded first-call-wins setup: once mHolder exists, neither overload replaces it.
        if (mHolder == null)
            mHolder = Gloading.getDefault().wrap(view).withRetry(new Runnable() {
                @Override
                public void run() {
                    onLoadRetry();
                }
            });
    }

    /**
     * Wraps the whole activity instead of a single view.
     */
    public void initLoadingStatusViewIfNeed() {
        if (mHolder == null)
            mHolder = Gloading.getDefault().wrap(this).withRetry(new Runnable() {
                @Override
                public void run() {
                    onLoadRetry();
                }
            });
    }

    public void onLoadRetry() {

    }

    //设置加载后数据
    public void setLoadingData(LoadingData data) {
        if (null != mHolder) {
            mHolder.withData(data);
        }
    }

    @Override
    public void showLoading() {
        // When a holder exists, the dialog is never shown, even if it was initialized.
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
        // The dialog is shown only after initProgressDialog, and never twice while it is already
        // attached.
        if (progressDialogFragment != null && !progressDialogFragment.isAdded()) {
            progressDialogFragment.show(getSupportFragmentManager(), progressDialogFragment.getClass().getSimpleName());
        }
    }

    /**
     * 取消网络访问，由各个进度框子类管理
     */
    public void cancelNetwork() {

    }

    @Override
    public void hideLoading() {
        // Resets both paths, because it is unknown which one showLoading used. Dismissing with
        // state loss allowed avoids an exception after onSaveInstanceState.
        if (null != mHolder) {
            mHolder.showLoadSuccess();
        }
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onError() {
        // Without a holder, nothing visible changes, and an open dialog stays up until
        // hideLoading.
        if (null != mHolder) {
            mHolder.showLoadFailed();
        }
    }

    @Override
    public void showEmpty() {
        // Like onError, only the holder can show this state.
        if (null != mHolder) {
            mHolder.showEmpty();
        }
    }
}

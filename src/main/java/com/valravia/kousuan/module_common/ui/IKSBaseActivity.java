/*
 * Gives activities one loading-state API with two display paths. One is a Gloading holder that
 * switches the wrapped content between loading, success, failed and empty states. The other is a
 * lazily built progress dialog, which showLoading uses only when no holder exists. Subclasses opt
 * in by calling initLoadingStatusViewIfNeed or initProgressDialog first; until then the matching
 * show and hide calls do nothing. A retry from the holder and the dialog's dismissal lead into the
 * overridable onLoadRetry and cancelNetwork hooks. The class also pins resources to a default
 * configuration, records whether the activity is resumed, and offers network and toast helpers.
 */
package com.valravia.kousuan.module_common.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.billy.android.loading.Gloading;
import com.valravia.android.base.activity.IBaseActivity;
import com.valravia.android.base.network.NetworkUtils;
import com.valravia.android.base.utils.StatusBarUtil;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.callback.LoadingView;
import com.valravia.kousuan.module_common.model.LoadingData;
import com.valravia.kousuan.module_common.ui.dialog.BaseDialogFragment;
import com.valravia.kousuan.module_common.ui.dialog.ProgressDialogFragment;

public abstract class IKSBaseActivity extends IBaseActivity implements LoadingView {

    //Gloading
    public Gloading.Holder mHolder; //加载

    //ProgressDialog
    private ProgressDialogFragment progressDialogFragment;
    /**
     * Set to true in onResume and false in onPause, and read through isResume().
     */
    private boolean isResume; //Activity是否onResume中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusTextColor(true, getWindow());
    }

    @Override
    public Resources getResources() {
        // Each call resets the returned Resources to a default Configuration, whose font scale is
        // 1.0, so the system font-size setting does not enlarge text.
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
        // Returns true silently when a network is available. Otherwise it shows a long
        // network-error toast and returns false, so callers can simply stop on false.
        boolean flag = NetworkUtils.isNetworkConnected(act);
        if (flag)
            return true;
        ToastUtils.showLongToast(act, R.string.base_exception_network_error);
        return false;
    }

    //初始化ProgressDialog
    @Override
    public void initProgressDialog() {
        // The dialog is built at most once, so repeated calls keep the same dialog and the same
        // dismiss listener.
        if (progressDialogFragment == null) {
            progressDialogFragment = ProgressDialogFragment.newInstance();
            progressDialogFragment.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // When the dialog reports its dismissal, the subclass gets a chance to abort
                    // requests still running.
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
        // Only the first call wraps a view. Later calls, even with a different view, keep the
        // existing holder.
        if (mHolder == null)
            mHolder = Gloading.getDefault().wrap(view).withRetry(new Runnable() {
                @Override
                public void run() {
                    onLoadRetry();
                }
            });
    }

    /**
     * Works like the View overload but wraps the activity itself, and it shares the same mHolder,
     * so whichever runs first wins.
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


    //子界面可重写
    public boolean getAutoSend() {
        return false;
    }

    //子界面可重写SKU
    public String getSKU() {
        return null;
    }

    @Override
    public void showLoading() {
        // The holder takes priority. The dialog is only a fallback, and it stays hidden unless
        // initProgressDialog has run.
        if (mHolder != null) {
            mHolder.showLoading();
        } else {
            showProgress();
        }
    }

    //打开加载框
    public void showProgress() {
        // The isAdded check stops a second show of a dialog that is already attached, which the
        // fragment manager would reject.
        if (progressDialogFragment != null && !progressDialogFragment.isAdded()) {
            progressDialogFragment.show(getSupportFragmentManager(), progressDialogFragment.getClass().getSimpleName());
        }
    }

    /**
     * 取消网络访问，由各个进度框子类管理
     */
    public void cancelNetwork(){
        
    }

    @Override
    public void hideLoading() {
        // Both indicators are cleared, because showLoading may have used either one.
        // dismissAllowingStateLoss lets this run even after the activity state has been saved.
        if (null != mHolder) {
            mHolder.showLoadSuccess();
        }
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    public boolean isResume() {
        return isResume;
    }

    public void showToast(String info) {
        ToastUtils.showShortToast(this, info);
    }

    @Override
    public void onError() {
        // Only the holder reacts here. With just the dialog path, a failure leaves the dialog open
        // until hideLoading is called.
        if (null != mHolder) {
            mHolder.showLoadFailed();
        }
    }

    @Override
    public void showEmpty() {
        if (null != mHolder) {
            mHolder.showEmpty();
        }
    }
}

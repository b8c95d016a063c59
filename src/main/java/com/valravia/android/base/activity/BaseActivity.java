package com.valravia.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.ToastUtils;

/**
 * Root of the app's activities: reports the page lifecycle to the statistics SDK (with the page's
 * SKU and whether the page view is sent), shows or hides the status bar and adds, shows and
 * hides fragments. Back presses reach a fragment through its own view (see BaseFragment).
 */
public abstract class BaseActivity extends AppCompatActivity {

    private boolean mHasStatusBar = true;
    private boolean mIsResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Container activities skip reporting, so a page hosted inside one is counted only once,
        // by its fragment.
        if (!isContainer()) {
            StatisticsManager.onCreate(this, getSKU(), getAutoSend());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!isContainer()) {
            StatisticsManager.onNewIntent(this, getSKU(), getAutoSend());
        }
    }

    @Override
    protected void onResume() {
        if (!isContainer()) {
            StatisticsManager.onResume(this);
        }
        super.onResume();
        // Set only after the framework's onResume returns, so isResume is still false for subclass
        // code that runs before calling super.
        mIsResume = true;
    }

    @Override
    protected void onPause() {
        if (!isContainer()) {
            StatisticsManager.onPause(this);
        }
        super.onPause();
        // Cleared after super.onPause, so code running during the pause still sees true.
        mIsResume = false;
    }

    @Override
    protected void onStop() {
        if (!isContainer()) {
            StatisticsManager.onStop(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (!isContainer()) {
            StatisticsManager.onDestroy(this);
        }
        super.onDestroy();
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isResume() {
        return mIsResume;
    }

    public void showToast(String info) {
        ToastUtils.showShortToast(this, info);
    }

    /**
     * The statistics event id of this page; null for none.
     */
    public String getSKU() {
        return null;
    }

    /**
     * Whether entering this page is sent as a page-view event.
     */
    public boolean getAutoSend() {
        return false;
    }

    /**
     * True for activities that only host one routed fragment page. That fragment reports the
     * page statistics, so the activity itself reports none.
     */
    public boolean isContainer() {
        return false;
    }

    public boolean isHasStatusBar() {
        return mHasStatusBar;
    }

    public void showStatusBar() {
        mHasStatusBar = true;
        // FLAG_FULLSCREEN hides the status bar. mHasStatusBar reflects only changes made through
        // these two methods.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void hideStatusBar() {
        mHasStatusBar = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void addFragment(Fragment fragment, int containerId) {
        // The class's simple name serves as the tag, so two fragments of the same class share a
        // tag and findFragmentByTag returns only one of them.
        addFragment(fragment, containerId, fragment.getClass().getSimpleName());
    }

    public void addFragment(Fragment fragment, int containerId, String tag) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change can be
        // lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .show(fragment)
                .commitAllowingStateLoss();
    }

    public void hideFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .hide(fragment)
                .commitAllowingStateLoss();
    }
}

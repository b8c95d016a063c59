package com.valravia.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valravia.android.base.manager.StatisticsManager;

/**
 * A plain activity base without the common title-bar frame: the page layout from
 * {@link #getLayoutId()} is the whole content. It reports the page lifecycle to the statistics SDK
 * like {@link BaseActivity}.
 */
public abstract class IBaseActivity extends AppCompatActivity {

    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike BaseActivity there is no container check here: every subclass reports its own
        // page.
        StatisticsManager.onCreate(this, getSKU(), getAutoSend());
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            // Inflated without a parent, so the root's own layout width and height are ignored;
            // setContentView gives it match_parent.
            mRootView = LayoutInflater.from(this).inflate(layoutId, null);
            setContentView(mRootView);
        }
        // With layout id 0 no content view is set, and initView receives null.
        initView(mRootView);
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData(Bundle savedInstanceState);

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

    public void addFragment(Fragment fragment, int containerId) {
        // Tagged with the class's simple name, so two instances of one class share a tag.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        StatisticsManager.onNewIntent(this, getSKU(), getAutoSend());
    }

    @Override
    protected void onResume() {
        StatisticsManager.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatisticsManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        StatisticsManager.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        StatisticsManager.onDestroy(this);
        super.onDestroy();
    }
}

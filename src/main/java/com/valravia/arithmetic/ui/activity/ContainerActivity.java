/*
 * Hosts one routed fragment in a generic screen with a title bar. initData reads the route path
 * and page title from a "bundle" extra, sets up title and background, then builds the fragment
 * through ARouter with that bundle.
 */
package com.valravia.arithmetic.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valravia.arithmetic.R;

public class ContainerActivity extends KSBaseActivity {

    public Bundle bundle;

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    protected void initView(View view) {
        initTitle();
    }

    private void initTitle() {
        removeAppBarBottomShadow();
        titleBar.setMiddleType(1);
        titleBar.setLeftType(1);
        titleBar.setLeftIcon(R.drawable.ic_icon_back);
        titleBar.setMiddleTextColor(ContextCompat.getColor(this, R.color.txt_black));
        titleBar.setMiddleTextSize(17);
        getRootContainer().setFitsSystemWindows(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The launching intent must carry a "bundle" extra, or the next line fails on null.
        bundle = getIntent().getBundleExtra("bundle");
        String page = bundle.getString("page");
        String pageTitle = bundle.getString("page_title");
        // An empty or missing page_title hides the title bar rather than showing blank text.
        if (TextUtils.isEmpty(pageTitle)) {
            hideTitle();
        } else {
            titleBar.setMiddleText(pageTitle);
        }
        if (TextUtils.equals(page, "/app/mine/setting")) {
            getWindow().setBackgroundDrawableResource(R.color.bg_windows_gray);
        }
        // After recreation the fragment manager restores the old fragment here, so adding another
        // would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
            return;
        }
        // The fragment gets the same bundle as arguments; commitNow attaches it before initData
        // returns.
        Fragment mainFragment = (Fragment) ARouter.getInstance().build(page).with(bundle).navigation();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_container, mainFragment, mainFragment.getClass().getSimpleName())
                .commitNow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}

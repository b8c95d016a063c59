/*
 * Hosts a single routed fragment per launch. start packs a Bundle into the intent. initData reads
 * the Bundle's "page" route and optional "page_title", sets the title text and window background,
 * then asks the router for the fragment at that route and adds it to the container layout.
 * initTitle only styles the title bar; its text comes from initData.
 */
package com.valravia.kousuan.module_common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valravia.kousuan.module_common.R;

public class ContainerActivity extends KSBaseActivity {
    public Bundle bundle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void initView(View v) {
        initTitle();
    }

    private void initTitle() {
        removeAppBarBottomShadow();
        titleBar.setMiddleType(1);
        titleBar.setLeftType(1);
        titleBar.setLeftIcon(R.drawable.ic_icon_back);
        titleBar.setMiddleTextColor(ContextCompat.getColor(this, R.color.txt_black));
        titleBar.setMiddleTextSize(17);
        showStatusBar();
    }

    /**
     * 启动一个页面
     */
    public static void  start(Context context, Bundle bundle){
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra leaves the screen empty, because the method returns before any title,
        // background or fragment is set.
        bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null){
            return;
        }
        String page = bundle.getString("page");
        String pageTitle = bundle.getString("page_title");
        // A null or empty title hides the title bar completely instead of showing a blank bar.
        if (TextUtils.isEmpty(pageTitle)){
            hideTitle();
        }else {
            titleBar.setMiddleText(pageTitle);
        }
        // For example, page "/mine/info" gets the gray background and "/exam/choose" gets the f8
        // gray. Any other route keeps the theme default.
        if (isGrayWindow(page)){
            getWindow().setBackgroundDrawableResource(R.color.bg_windows_gray);
        } else if(TextUtils.equals(page,"/exam/choose")){
            getWindow().setBackgroundDrawableResource(R.color.bg_windows_gray_f8);
        }
        // After a recreation the fragment manager may already have restored the earlier fragment
        // into fl_container, and adding another would stack two copies.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
            return;
        }
        // The route must resolve to a Fragment, because the result is cast without a check. The
        // same Bundle is forwarded as the fragment's arguments, and commitNow attaches it
        // synchronously.
        Object fragment = ARouter.getInstance().build(page).with(bundle).navigation();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, (Fragment) fragment, fragment.getClass().getSimpleName()
        ).commitNow();
    }

    private boolean isGrayWindow(String page) {
        return TextUtils.equals(page, "/mine/mine/setting") ||
                TextUtils.equals(page, "/mine/info") ||
                TextUtils.equals(page, "/mine/info/edit");
    }

    @Override
    public boolean isContainer() {
        return true;
    }
}

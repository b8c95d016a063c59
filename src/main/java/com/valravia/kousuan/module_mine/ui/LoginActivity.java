/*
 * Hosts the WeChat login fragment under a title bar with a close icon and reports a login-page
 * show event on entry. Once onLogin is called, it forwards to the requested destination, reports a
 * login event and closes. Both events carry a login_source label chosen from the route the user
 * came from, and the destination route and its extras come from the launching intent.
 */
package com.valravia.kousuan.module_mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.ui.KSBaseActivity;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.module_mine.login.WeChatLoginFragment;
import com.valravia.kousuan.services.track.impl.TrackManger;
import com.growingio.android.sdk.autoburry.VdsAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends KSBaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private WeChatLoginFragment mWeChatLoginFragment;
    String path = "";
    String fromPath = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(View view) {
        immersive(R.color.color_white);
        getRootContainer().clearFocus();
        mWeChatLoginFragment = WeChatLoginFragment.getInstance();
        addFragment(mWeChatLoginFragment, R.id.activity_login_container_fl);
        initTitle();
    }

    private void initTitle() {
        titleBar.setLeftIcon(R.drawable.ic_close_2);
        showStatusBar();
        removeAppBarBottomShadow();
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Injection must come first: it fills path and fromPath, and the label choice below reads
        // fromPath.
        ARouter.getInstance().inject(this);
        //上埋点,登录首页
        if (TextUtils.equals("/main/project/exam", fromPath)) {
            trackLoginShow("口算-开始练习");
        } else if (TextUtils.equals("/main/project/mine", fromPath)) {
            trackLoginShow("点击我的tab");
        } else if(TextUtils.equals("/mine/mine/setting", fromPath)){
            trackLoginShow("设置");
        } else if(TextUtils.equals("/exam/choose", fromPath)){
            trackLoginShow("知识运用-开始练习");
        } else {

            // Any unlisted or null fromPath falls through to this default label, which onLogin
            // also uses.
            trackLoginShow("我的");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The GrowingIO agent sees the new intent before the base class handles it.
        VdsAgent.onNewIntent(this,intent);
        super.onNewIntent( intent);
    }

    public void onLogin() {
        // An empty or null path skips navigation, so the activity only reports the login and
        // closes.
        if (!TextUtils.isEmpty(path)) {
            if (path.equals("/exam/choose")) {
                // This route opens through a titled container; every other route is built by
                // ARouter. Both receive the original extras, so data meant for the destination
                // passes through the login screen.
                ActivityJumper.toContainer(path, "知识运用", getIntent().getExtras());
            } else {
                ARouter.getInstance().build(path).with(getIntent().getExtras()).navigation();
            }
        }
        //上埋点,登录成功
        if (TextUtils.equals("/main/project/exam", fromPath)) {
            trackLogin("口算-开始练习");
        } else if (TextUtils.equals("/main/project/mine", fromPath)) {
            trackLogin("点击我的tab");
        }else if(TextUtils.equals("/mine/mine/setting", fromPath)){
            trackLogin("设置");
        }else if(TextUtils.equals("/exam/choose", fromPath)){
            trackLogin("知识运用-开始练习");
        }else {
            trackLogin("我的");
        }
        finish();
    }

    /**
     * 登录
     */
    private void trackLogin(String fromPath) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("login_source", fromPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TrackManger.getInstance().trackEvent("tt0003", properties);
    }
    /**
     * 登录页面的show事件
     */
    private void trackLoginShow(String fromPath) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("login_source", fromPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TrackManger.getInstance().trackEvent("tt0023", properties);
    }
}

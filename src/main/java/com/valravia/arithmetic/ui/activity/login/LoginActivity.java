/*
 * Login screen that uses only SMS verification and hosts the verification fragment. Router
 * injection fills an optional destination path from the "toPath" extra. After a successful login,
 * onLogin opens that destination with the original extras and then closes this screen.
 */
package com.valravia.arithmetic.ui.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.ui.activity.KSBaseActivity;
import com.valravia.arithmetic.ui.fragment.login.SMSVerifyLoginFragment;
import com.valravia.arithmetic.ui.fragment.login.SMSVerifyLoginPresenter;
import com.valravia.arithmetic.ui.fragment.login.SMSVerifyLoginTask;

/**
 * @类描述：仅验证码方式登录
 */

public class LoginActivity extends KSBaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Defaults to empty; an empty path means onLogin only closes the screen.
     */
    @Autowired(name = "toPath")
    String path = "";
    private SMSVerifyLoginFragment mSMSFragment;
    private SMSVerifyLoginPresenter mSMSPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(View view) {
        hideTitle();
        immersive(R.color.color_white);
        // The fragment is created here so that initData can pass it to the presenter.
        mSMSFragment = SMSVerifyLoginFragment.getInstance();
        addFragment(mSMSFragment, R.id.activity_login_container_fl);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Fills path from the intent; this must happen before onLogin reads it.
        ARouter.getInstance().inject(this);
        getIntent().getStringExtra("toPath");
        mSMSPresenter = new SMSVerifyLoginPresenter("", new SMSVerifyLoginTask(this),
                mSMSFragment);
        mSMSFragment.setPresenter(mSMSPresenter);
    }

    public void onLogin() {
        // Forwards all of this intent's extras to the target route; the screen finishes in both
        // cases.
        if (!TextUtils.isEmpty(path)) {
            ARouter.getInstance().build(path).with(getIntent().getExtras()).navigation();
        }
        finish();
    }

}

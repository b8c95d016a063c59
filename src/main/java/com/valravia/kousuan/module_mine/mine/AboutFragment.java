/*
 * Shows the About screen with the app version, a rounded app logo and two links that open the
 * privacy and service pages in WebViewActivity. A panel of two buttons can switch the API deploy
 * mode between Debug and Release. Each switch updates the static Utils.isDebug flag and
 * DeployManager and highlights the active button. initView hides the panel; onLogoClick shows it
 * and wires the buttons through switchApi once a static tap count in Utils has reached four.
 */
package com.valravia.kousuan.module_mine.mine;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.android.base.activity.WebViewActivity;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.utils.DeployManager;
import com.valravia.android.base.utils.DeviceUtils;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.android.base.utils.Utils;
import com.valravia.android.base.utils.transformations.RoundedCropTransformation;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_mine.R;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 关于我们
 */
public class AboutFragment extends KSBaseFragment implements View.OnClickListener {

    private ImageView headIv;
    /**
     * Kept as fields so the listeners set in switchApi can restyle both buttons.
     */
    private Button debugBt, releaseBt;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initView(View view) {
        TextView tvVersion = view.findViewById(R.id.tv_about_version);
        tvVersion.setText("版本号：v" + DeviceUtils.getVersionName(getActivity()));
        view.findViewById(R.id.tv_about_user_private).setOnClickListener(this);
        view.findViewById(R.id.tv_about_user_service).setOnClickListener(this);


        LinearLayout debugReleaseParent = (LinearLayout) view.findViewById(R.id.debug_release_parent);
        headIv = (ImageView) view.findViewById(R.id.iv_about_icon);
        // Rounds the logo's corners by 12 dp, converted to pixels for the screen's density.
        Glide.with(this)
                .load(R.drawable.ic_app_logo)
                .optionalTransform(new RoundedCropTransformation(ScreenUtil.dip2px(getContext(), 12)))
                .into(headIv);
        // Hidden on every open; only onLogoClick makes it visible again.
        debugReleaseParent.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(debugReleaseParent, View.GONE);
    }

    // Unlocks the API switch after repeated taps on the logo; not attached to any view
    private void onLogoClick(LinearLayout debugReleaseParent, View rootView, View v) {
        // Utils.clickCount is static, so taps count across openings of this screen and nothing
        // here resets it. Starting from zero, calls one to four raise it to 4, the fifth call
        // shows the panel, and every later call runs switchApi again.
        if (Utils.clickCount >= 4) {
            debugReleaseParent.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(debugReleaseParent, View.VISIBLE);
            switchApi(rootView);
        } else {
            Utils.clickCount++;
        }
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_about_user_private) {
            WebViewActivity.launch(getActivity(), getString(R.string.login_page_user_agreement_privacy), UrlConstants.VERIFY_LOGIN_USER_PRIVACY, null);
        } else if (id == R.id.tv_about_user_service) {
            WebViewActivity.launch(getActivity(), getString(R.string.login_page_user_agreement_service), UrlConstants.VERIFY_LOGIN_USER_SERVICE, null);
        }
    }

    /**
     * Marks the active mode from Utils.isDebug first. Each button then sets the flag, repaints
     * both buttons and updates DeployManager together, so the three stay in step.
     */
    private void switchApi(View rootView) {
        debugBt = (Button) rootView.findViewById(R.id.debug_api_bt);
        releaseBt = (Button) rootView.findViewById(R.id.release_api_bt);
        if (Utils.isDebug) {
            debugBt.setBackgroundResource(R.color.green_dark);
            releaseBt.setBackgroundResource(R.color.transparent);
        } else {
            releaseBt.setBackgroundResource(R.color.green_dark);
            debugBt.setBackgroundResource(R.color.transparent);
        }
        debugBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Utils.isDebug = true;
                debugBt.setBackgroundResource(R.color.green_dark);
                releaseBt.setBackgroundResource(R.color.transparent);
                DeployManager.getInstance().setDeployMode(DeployManager.DeployMode.Debug);
            }
        });
        releaseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Utils.isDebug = false;
                releaseBt.setBackgroundResource(R.color.green_dark);
                debugBt.setBackgroundResource(R.color.transparent);
                DeployManager.getInstance().setDeployMode(DeployManager.DeployMode.Release);
            }
        });
    }


    @Override
    protected void initData() {

    }

}

/*
 * The settings screen holds three switches persisted through PreferManager (eye mode, sound effect
 * and background sound), plus a logout button and an account row. Tapping a switch's row flips the
 * switch, and the switch's change listener does the saving, so a row tap and a direct toggle
 * follow the same path. Eye mode is also applied to the host activity at once. The login state
 * decides whether logout is shown and what the account label reads. When logged out, the account
 * row opens login with a return path.
 */
package com.valravia.kousuan.module_mine.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.valravia.android.base.activity.AppBaseActivity;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.manager.cache.UserCache;
import com.valravia.kousuan.module_common.model.Account;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_mine.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class SettingFragment extends KSBaseFragment {
    /**
     * Shown only while logged in; see onUserLogin and onUserLogout.
     */
    private TextView tvLogout;

    /**
     * Shows the phone number, falls back to the nickname, and shows the not-logged-in text when
     * logged out.
     */
    private TextView tvPhone;
    private ImageView ivPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(View view) {
        final Switch swEye = view.findViewById(R.id.sw_setting_eye);
        // The saved value is set before the listener is attached, so restoring it fires no
        // callback and writes nothing back.
        swEye.setChecked(PreferManager.getInstance().isEye());
        view.findViewById(R.id.ll_mine_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The row only flips the switch; saving happens in the change listener below.
                swEye.setChecked(!swEye.isChecked());
            }
        });
        swEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Eye mode is both saved and applied to the host activity straight away.
                updateEyeStatus(swEye);
            }
        });

        final Switch swSound = view.findViewById(R.id.sw_sound_effect);
        swSound.setChecked(PreferManager.getInstance().isSoundEffect());
        view.findViewById(R.id.ll_mine_sound).setOnClickListener((v -> {
            VdsAgent.lambdaOnClick(v);
            swSound.setChecked(!swSound.isChecked());
        }));
        swSound.setOnCheckedChangeListener((v,b) -> {
            VdsAgent.lambdaOnCheckedChangedCompoundButton(v, b);
            // Reads swSound.isChecked() instead of the b argument; the two hold the same value
            // inside the callback.
            PreferManager.getInstance().enSoundEffect(swSound.isChecked());
        });

        final Switch swBackground = view.findViewById(R.id.sw_sound_background);
        swBackground.setChecked(PreferManager.getInstance().isBackground());
        view.findViewById(R.id.ll_mine_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                swBackground.setChecked(!swBackground.isChecked());
            }
        });
        swBackground.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                PreferManager.getInstance().enBackgroundSound(swBackground.isChecked());
            }
        });
        tvLogout = view.findViewById(R.id.tv_setting_logout);
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Does nothing when logged out. Otherwise it records the statistics event, logs
                // out and then finishes the host activity, in that order.
                if (UserAccount.getInstance().isLogin()) {
                    StatisticsManager.onClick(SettingFragment.this, "5118152115906560");
                    UserAccount.getInstance().logout();
                    getActivity().finish();
                }
            }
        });
        tvPhone = view.findViewById(R.id.tv_setting_phone);
        ivPhone = view.findViewById(R.id.iv_setting_phone);
        // The arrow is set once here; onUserLogin and onUserLogout do not update it later.
        if (UserAccount.getInstance().isLogin()) {
            ivPhone.setVisibility(View.GONE);
        } else {
            ivPhone.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.ll_mine_nikename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!UserAccount.getInstance().isLogin()) {
                    Bundle bundle = new Bundle();
                    // Passes the same route MineFragment uses to open this screen as "fromPath" in
                    // the login bundle.
                    bundle.putString("fromPath", "/mine/mine/setting");
                    ActivityJumper.toLogin(bundle);
                }
            }
        });
    }

    private void updateEyeStatus(Switch sw) {
        // Casts the host to AppBaseActivity, so any other host would throw a ClassCastException
        // here.
        PreferManager.getInstance().enAbleEye(sw.isChecked());
        ((AppBaseActivity) getActivity()).enAbleEye(sw.isChecked());
    }

    @Override
    protected void initData() {
        registerUserState();
        // The same pattern as MineFragment: register first, then draw the current state directly.
        if (UserAccount.getInstance().isLogin()) {
            onUserLogin();
        } else {
            onUserLogout();
        }
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        tvLogout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvLogout, View.VISIBLE);
        Account userInfo = UserCache.getInstance().getUserInfo();
        // Phone takes priority over nickname. For example, an empty phone with nickname "abc"
        // shows "abc"; if both are empty, the label keeps its earlier text.
        if (!TextUtils.isEmpty(userInfo.getPhoneStr())) {
            tvPhone.setText(userInfo.getPhoneStr());
        } else if (!TextUtils.isEmpty(userInfo.getNickName())) {
            tvPhone.setText(userInfo.getNickName());
        }
    }


    @Override
    public void onUserLogout() {
        super.onUserLogout();
        // enFirstLogin is called only when isFirstLogin() returns false.
        if (!PreferManager.getInstance().isFirstLogin()) {
            PreferManager.getInstance().enFirstLogin();
        }
        tvLogout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvLogout, View.GONE);
        // Overwrites any phone or nickname shown earlier with the not-logged-in string.
        tvPhone.setText(getString(R.string.status_un_login));
    }
}

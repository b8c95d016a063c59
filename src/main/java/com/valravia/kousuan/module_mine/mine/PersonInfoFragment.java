/*
 * The personal-info screen shows the cached avatar and nickname, opens name editing, and lets the
 * user replace the avatar. Tapping the avatar row opens a bottom dialog; its camera and album
 * buttons dismiss it and ask for permission. The permission callbacks start the camera or the
 * album, and the chosen file comes back through onAvatar. On request code 3 with RESULT_OK,
 * onAvatar previews the file and hands it to EditPresenter. The presenter reports the new URL
 * through updateAvatar, which stores it in the cached account.
 */
package com.valravia.kousuan.module_mine.mine;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.ImageLoader;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.manager.cache.UserCache;
import com.valravia.kousuan.module_common.model.Account;
import com.valravia.kousuan.module_common.ui.KSBaseActivity;
import com.valravia.kousuan.module_common.ui.MvpFragment;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.module_mine.presenter.EditPresenter;
import com.valravia.kousuan.module_mine.presenter.EditView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;

public class PersonInfoFragment extends MvpFragment<EditPresenter> implements OnClickListener, EditView {
    private View llAvatar;
    private ImageView ivAvatar;
    private View llName;
    private TextView tvName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_info;
    }

    @Override
    protected void initView(View view) {
        llAvatar = view.findViewById(R.id.ll_info_avatar);
        ivAvatar = view.findViewById(R.id.iv_info_avatar);
        llName = view.findViewById(R.id.ll_info_name);
        tvName = view.findViewById(R.id.tv_info_name);

        // Both rows route to onClick(View) below, as do the dialog buttons registered in show().
        llAvatar.setOnClickListener(new BaseClickListener(getContext(), this));
        llName.setOnClickListener(new BaseClickListener(getContext(), this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the title bar's middle text bold, but only when the host is a KSBaseActivity.
        if (getActivity() instanceof KSBaseActivity) {
            ((KSBaseActivity) getActivity()).titleBar.getTvMiddle().setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Holds the dialog from the latest show() call; each call replaces it with a new instance.
     */
    private Dialog dialog;

    @Override
    protected void initData() {
        registerUserState();
        // There is no login check here, so a cached account must exist when this screen opens.
        Account userInfo = UserCache.getInstance().getUserInfo();
        ImageLoader.with(this)
                .circleCrop(ScreenUtil.dip2px(getActivity(), 2.0F),
                        ContextCompat.getColor(getActivity(), R.color.color_white))
                .error(R.drawable.ic_avatar_mine)
                .load(userInfo.getHeadPortrait(), ivAvatar);
        tvName.setText(userInfo.getNickName());
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        Account userInfo = UserCache.getInstance().getUserInfo();
        // The null check skips the text update if tvName has not been bound by initView yet.
        if (tvName != null) {
            tvName.setText(userInfo.getNickName());
        }
    }


    @Override
    public String onClick(View v) {
        if (v.getId() == R.id.ll_info_avatar) {
            show(v);
        } else if (v.getId() == R.id.ll_info_name) {
            ActivityJumper.toContainer("/mine/info/edit");
        } else if (v.getId() == R.id.camera) {
            if (dialog != null) {
                dialog.dismiss();
            }
            checkCameraPermission();
        } else if (v.getId() == R.id.pic) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // R.id.pic is passed as the flag, but onStoragePermit ignores the flag and opens the
            // album.
            checkStoragePermission(R.id.pic);
        }
        return null;
    }

    @Override
    protected void onStoragePermit(int flag) {
        super.onStoragePermit(flag);
        // Because the flag is not checked, any storage grant on this screen opens the album.
        startAlbum();
    }

    @Override
    public void onCameraPermit() {
        super.onCameraPermit();
        startCamera();
    }

    @Override
    public void onAvatar(int requestCode, int resultCode, File file) {
        super.onAvatar(requestCode, resultCode, file);
        // Acts only on request code 3 with RESULT_OK; any other code or a cancelled result leaves
        // the avatar unchanged.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            ImageLoader.with(this).circleCrop().load(file, ivAvatar);
            // Uploads the file through the presenter, and the resulting URL comes back in
            // updateAvatar.
            getPresenter().updateAvatar(file);
        }
    }

    public void show(View v) {
        // A new dialog and content view are built on every tap of the avatar row.
        dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_mine_choose_pic, null);
        TextView camera = (TextView) contentView.findViewById(R.id.camera);
        TextView pic = (TextView) contentView.findViewById(R.id.pic);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        camera.setOnClickListener(new BaseClickListener(getContext(), this));
        pic.setOnClickListener(new BaseClickListener(getContext(), this));
        // Cancel uses a plain listener that only dismisses the dialog and does not go through
        // onClick(View).
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        dialog.getWindow().setWindowAnimations(R.style.popwindow_anim_style);
        // Places the sheet at the bottom of the window, using the popwindow animation style.
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    @Override
    public EditPresenter loadPresenter() {
        // MvpFragment obtains the presenter from this method, and getPresenter() returns it.
        return new EditPresenter();
    }

    @Override
    public void updateAvatar(String url) {
        Account userInfo = UserCache.getInstance().getUserInfo();
        // Writes the uploaded URL into the cached account and hands that account to
        // loginWithUserInfo, in the same way MineFragment stores refreshed info.
        userInfo.setHeadPortrait(url);
        UserAccount.getInstance().loginWithUserInfo(userInfo);
    }

    @Override
    public void updateName(String name) {

    }
}

/*
 * The "mine" tab screen shows the user's avatar and nickname or a login entry, and sends taps on
 * its rows to other screens. initData registers for user-state changes and then draws the current
 * state through onUserLogin or onUserLogout, which switch which views are visible and set the
 * statistics user id. Each time the fragment becomes visible while a user is logged in, it fetches
 * user info from the server, binds it to the views and writes the nickname and avatar back into
 * the cached account. Requests tagged with this fragment are cancelled in onDestroy.
 */
package com.valravia.kousuan.module_mine.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.ImageLoader;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.manager.WXSDKManager;
import com.valravia.kousuan.module_common.manager.cache.UserCache;
import com.valravia.kousuan.module_common.model.Account;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.module_mine.history.MineHistoryActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;

/**
 * 我的tab Frag
 */
public class MineFragment extends KSBaseFragment implements OnClickListener {
    /**
     * ivArrow and tvName are shown only in the logged-in state, and tvLogin only in the logged-out
     * state.
     */
    private View ivArrow;
    private ImageView ivAvatar;
    private TextView tvName;
    private View tvLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        tvLogin = view.findViewById(R.id.tv_mine_login);
        ivArrow = view.findViewById(R.id.iv_mine_info_arrow);
        ivAvatar = view.findViewById(R.id.iv_mine_avatar);
        tvName = view.findViewById(R.id.tv_mine_name);
        // Every row wraps this fragment in a BaseClickListener, so taps end up in onClick(View)
        // below, which dispatches on the view id.
        view.findViewById(R.id.ll_mine_setting).setOnClickListener(new BaseClickListener(getContext(), "5118150787819520", this));
        tvLogin.setOnClickListener(new BaseClickListener(getContext(), "5118126215292928", this));
        view.findViewById(R.id.cl_mine_info).setOnClickListener(new BaseClickListener(getContext(), this));
        view.findViewById(R.id.ll_mine_help).setOnClickListener(new BaseClickListener(getContext(), "5118144409528320", this));
        view.findViewById(R.id.ll_mine_about).setOnClickListener(new BaseClickListener(getContext(), "5118149075298304", this));
        view.findViewById(R.id.mine_error_book_tv).setOnClickListener(new BaseClickListener(getContext(), this));
        view.findViewById(R.id.mine_history_tv).setOnClickListener(new BaseClickListener(getContext(), this));
    }

    @Override
    protected void initData() {
        // The state is drawn by calling onUserLogin or onUserLogout directly, so the first render
        // uses the same code as later login and logout events.
        registerUserState();
        if (UserAccount.getInstance().isLogin()) {
            onUserLogin();
        } else {
            onUserLogout();
        }
    }

    @Override
    public void onUserLogout() {
        super.onUserLogout();
        tvLogin.setVisibility(View.VISIBLE);
        // Each visibility change is paired with a VdsAgent call that reports the same view and
        // visibility.
        VdsAgent.onSetViewVisibility(tvLogin, View.VISIBLE);
        tvName.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvName, View.GONE);
        ivArrow.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(ivArrow, View.GONE);
        // When logged out, the bundled default avatar is shown with a plain circle crop and no
        // border, and the statistics user id is reset to "0".
        ImageLoader.with(this).circleCrop().load(R.drawable.ic_avatar_mine, ivAvatar);
        StatisticsManager.setUserId("0");
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        tvLogin.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvLogin, View.GONE);
        // The cached account is used without a null check, because bindUserInfo dereferences it.
        Account userInfo = UserCache.getInstance().getUserInfo();
        bindUserInfo(userInfo);
    }

    /**
     * Shared by login, which passes the cached account, and by the server refresh, which passes
     * the fresh response.
     */
    private void bindUserInfo(Account userInfo) {
        tvName.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvName, View.VISIBLE);
        ivArrow.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(ivArrow, View.VISIBLE);
        tvName.setText(userInfo.getNickName());

        // The border width is 2dp converted to pixels, drawn in white, and the default avatar is
        // shown if the load fails.
        ImageLoader.with(this).circleCrop(ScreenUtil.dip2px(getActivity(), 2.0F),
                ContextCompat.getColor(getActivity(), R.color.color_white)).error(R.drawable.ic_avatar_mine).load(userInfo.getHeadPortrait(), ivAvatar);
        // The statistics id comes from UserAccount's current user, not from the userInfo argument.
        StatisticsManager.setUserId(String.valueOf(UserAccount.getInstance().getCurrentUser().getUserId()));
    }


    @Override
    public String onClick(View v) throws Exception {
        int viewId = v.getId();
        if (viewId == R.id.tv_mine_login) {
            // Login opens only when logged out, while the info row below opens only when logged
            // in.
            if (!UserAccount.getInstance().isLogin()) {
                ActivityJumper.toLogin();
            }
        } else if (viewId == R.id.ll_mine_about) {
            ActivityJumper.toContainer("/mine/about", getString(R.string.about_us));
        } else if (viewId == R.id.ll_mine_help) {
            WXSDKManager.getInstance().jumpToMPService();
        } else if (viewId == R.id.ll_mine_setting) {
            ActivityJumper.toContainer("/mine/mine/setting", getString(R.string.setting));
        } else if (viewId == R.id.cl_mine_info) {
            if (UserAccount.getInstance().isLogin()) {
                ActivityJumper.toContainer("/mine/info", "个人信息");
            }
        } else if (viewId == R.id.mine_error_book_tv) {
            ActivityJumper.toContainer("/mine/error_book", null, true);
        } else if (viewId == R.id.mine_history_tv) {
            UserCache.getInstance().isLogin();
            // The history screen is started with a plain Intent, whatever the login state.
            startActivity(new Intent(getContext(), MineHistoryActivity.class));
        }
        return null;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        updateUserInfo();
    }

    private void updateUserInfo() {
        // No request is made when logged out, so the logged-out header stays as onUserLogout left
        // it.
        if (!UserAccount.getInstance().isLogin()) {
            return;
        }
        HashMap params = new HashMap(8);
        // The request is tagged with this fragment, which lets cancel(this) in onDestroy find it.
        NetworkManager.getInstance().get(this, UrlConstants.getApiHost() + "/kousuan/user/v1/user_info", params, null,
                Account.class, new NetworkManager.NetworkListener<Account>() {
                    @Override
                    public void onSuccess(Account entity) throws Exception {
                        // The views are bound first, and then the same nickname and avatar are
                        // persisted.
                        bindUserInfo(entity);
                        updateLocalInfo(entity);
                    }

                    @Override
                    public void onFailure(NetworkException e) {

                    }
                });
    }

    /**
     * Copies only the nickname and avatar into the cached account, keeps its other fields, and
     * passes the merged account to loginWithUserInfo.
     */
    private void updateLocalInfo(Account entity) {
        Account userInfo = UserCache.getInstance().getUserInfo();
        userInfo.setNickName(entity.getNickName());
        userInfo.setHeadPortrait(entity.getHeadPortrait());
        UserAccount.getInstance().loginWithUserInfo(userInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still tagged with this fragment, such as the user_info call from
        // updateUserInfo.
        NetworkManager.getInstance().cancel(this);
    }
}

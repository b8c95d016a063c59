/*
 * Hosts the login screen and receives WeChat SDK callbacks for both authorization and sharing.
 * weChatLogin sends an authorization request, and the SDK delivers the result through handleIntent
 * to onResp. onResp passes the returned code to the WeChatLoginFragment that initView added under
 * its tag. onLogin navigates to the injected path, records the login event and finishes. Share
 * responses are tracked and close the activity.
 */
package com.valravia.arithmetic.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.manager.WXSDKManager;
import com.valravia.kousuan.module_common.ui.KSBaseActivity;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.module_mine.login.WeChatLoginFragment;
import com.valravia.kousuan.services.track.impl.TrackManger;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends KSBaseActivity implements IWXAPIEventHandler {

    private static final String WX_SCOPE = "snsapi_userinfo";       //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
    private static final String WX_STATE = "bjhl_ks";            //用于保持请求和回调的状态，授权请求后原样带回给第三方
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI mWxApi;

    private static String TAG = WXEntryActivity.class.getSimpleName();

    // 由 ARouter 注入（toPath）
    String path = "";

    // 由 ARouter 注入（fromPath）
    String fromPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取IWXAPI的实例
        mWxApi = WXSDKManager.getInstance().getApi();
        try {
            Intent intent = getIntent();
            // The launching Intent may carry a WeChat callback, so it is handed to the SDK
            // immediately; failures are only logged.
            mWxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(View rootView) {
        immersive(R.color.color_white);
        initTitle();
        // 设置初始的fragment为登入fragment
        addFragment(WeChatLoginFragment.getInstance(), R.id.activity_login_container_fl, WeChatLoginFragment.TAG);
    }

    private void initTitle() {
        setRightIcon(R.drawable.ic_close_2);
        showStatusBar();
        removeAppBarBottomShadow();
        // The close icon goes through onBackPressed so that an open child fragment is popped
        // before the activity closes.
        setRightListener(v -> {
            VdsAgent.lambdaOnClick(v);
            WXEntryActivity.this.onBackPressed();
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mWxApi = WXSDKManager.getInstance().getApi();
        mWxApi.handleIntent(new Intent(), this);
        // Injection must come before the exposure track, because getSourceType reads fromPath.
        ARouter.getInstance().inject(this);
        trackLoginShow("tt0036");  //登录页曝光track
    }

    /**
     * 跳转到微信，并授权
     */
    public void weChatLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = WX_SCOPE;
        // onResp accepts a successful authorization only when the returned state matches this
        // value.
        req.state = WX_STATE;
        mWxApi.sendReq(req);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        mWxApi.handleIntent(intent, this);//必须调用此句话
    }

    /**
     * 微信发送的请求将回调到onReq方法
     *
     * @param baseReq req
     */
    @Override
    public void onReq(BaseReq baseReq) {
        // Requests initiated by WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        //授权请求的onResp，成功或失败的结果
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp newResp = (SendAuth.Resp) resp;
                    //拿到微信服务器返回的code（用于服务端授权）
                    if (newResp.state.equalsIgnoreCase(WX_STATE)) {

                        String wxCode = newResp.code;
                        WeChatLoginFragment loginFragment = (WeChatLoginFragment) getSupportFragmentManager().findFragmentByTag(WeChatLoginFragment.TAG);
                        if (loginFragment != null) {
                            loginFragment.wxLogin(wxCode);
                        }
                    }
                }
            } else if (!isDestroyed()) {
                Toast toast = Toast.makeText(getApplication(), getString(R.string.mine_wx_auth_fail), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        } else {
            // Any other response type, such as a share result, is tracked only on success and
            // always finishes the activity.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                trackShareEvent();
            }
            finish();
        }
    }
    /**
     * 微信分享事件track
     */
    private void trackShareEvent() {
        HashMap<String, Object> properties = new HashMap<>(4);
        properties.put("click_share_source", WXSDKManager.getInstance().getShareSource());
        TrackManger.getInstance().trackEvent("tt0026", properties);
    }


    public void onLogin(String eventId) {
        // TextUtils.isEmpty also covers a null path left by injection. "/exam/choose" opens
        // through ActivityJumper with a fixed title; any other path opens through ARouter. Both
        // forward this activity's original extras.
        if (!TextUtils.isEmpty(path)) {
            if (path.equals("/exam/choose")) {
                ActivityJumper.toContainer(path, "知识运用", getIntent().getExtras());
            } else {
                ARouter.getInstance().build(path).with(getIntent().getExtras()).navigation();
            }
        }
        trackLogin(eventId);
        finish();
    }

    public void trackLogin(String eventId) {
        //签名登陆track
        JSONObject property = new JSONObject();
        try {
            property.put("login_source", getSourceType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TrackManger.getInstance().trackEvent(eventId, property);
    }

    public void trackLoginShow(String eventId) {
        //登录页曝光track
        JSONObject property = new JSONObject();
        try {
            property.put("login_source", getSourceType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TrackManger.getInstance().trackEvent(eventId, property);
    }

    /**
     * Maps the entry route to a tracking label with null-safe comparisons. For example,
     * "/exam/choose" gives "知识运用-开始练习", and null or an unknown route falls back to "我的".
     */
    private String getSourceType() {
        if (TextUtils.equals("/main/project/exam", fromPath)) {
            return "口算-开始练习";
        } else if (TextUtils.equals("/main/project/mine", fromPath)) {
            return "点击我的tab";
        } else if (TextUtils.equals("/mine/mine/setting", fromPath)) {
            return "设置";
        } else if (TextUtils.equals("/exam/choose", fromPath)) {
            return "知识运用-开始练习";
        } else if (TextUtils.equals("first_login", fromPath)) {
            return "首次启动App";
        }
        return "我的";
    }

    @Override
    public void onBackPressed() {
        // When a child fragment was popped, the title bar is reset to a hidden back icon and a
        // visible close icon, and the activity stays open. Only an empty back stack reaches the
        // default behaviour.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            titleBar.getIvLeft().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            setLeftBack(v -> VdsAgent.lambdaOnClick(v));
            setRightListener(v -> {
                VdsAgent.lambdaOnClick(v);
                WXEntryActivity.this.onBackPressed();
            });
            return;
        }
        super.onBackPressed();
    }
}

/*
 * Builds the WeChat login screen from a login button, a link to SMS login and an agreement text
 * with two clickable spans that open web pages. A login tap is passed to the hosting activity,
 * cast to WXEntryActivity, only when WeChat is installed and the agreement box is checked, so the
 * fragment must be hosted by that activity. wxLogin takes an authorization code, shows progress
 * and hands the code to WXLoginPresenter. The presenter answers through wxLoginSuccess or
 * wxLoginFail, and both hide the loading view before reporting to the activity or by toast.
 */
package com.valravia.kousuan.module_mine.login;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.android.base.activity.WebViewActivity;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.share.ShareManager;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.arithmetic.wxapi.WXEntryActivity;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_mine.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.lang.ref.WeakReference;

public class WeChatLoginFragment extends KSBaseFragment implements OnClickListener, WXLoginContract.View {

    /**
     * Passed as the tag to addFragment when switching to SMS login.
     */
    public static final String TAG = WeChatLoginFragment.class.getSimpleName();

    private Button mWeChatLoginBt;
    private TextView mPhoneLoginTv;
    private  TextView mAgreementTv;
    private CheckBox mAgreeCb;

    /**
     * Created in initData, so wxLogin must not be called before initData has run.
     */
    private WXLoginPresenter mWxLoginPresenter;


    /**
     * Returns a new fragment on every call rather than a shared one.
     */
    public static WeChatLoginFragment getInstance() {
        return new WeChatLoginFragment();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.mine_activity_wechat_login;
    }

    @Override
    protected void initView(View view) {

        mWeChatLoginBt = view.findViewById(R.id.mine_we_chat_login_bt);
        mPhoneLoginTv = view.findViewById(R.id.mine_we_chat_login_phone_tv);
        mAgreementTv = view.findViewById(R.id.mine_we_chat_login_agreement_tv);
        mAgreeCb = view.findViewById(R.id.mine_we_chat_login_agreement_cb);
    }

    @Override
    protected void initData() {

        initProgress();

        mWxLoginPresenter = new WXLoginPresenter(this);

        userAgreement(getString(R.string.login_page_user_agreement));

        // Both views go through BaseClickListener into this fragment's onClick(View), which tells
        // them apart by view id.
        mWeChatLoginBt.setOnClickListener(new BaseClickListener(getContext(), this));
        mPhoneLoginTv.setOnClickListener(new BaseClickListener(getContext(), this));

        ((WXEntryActivity) getActivity()).trackLoginShow("tt0036");
    }

    @Override
    public void setPresenter(WXLoginContract.Presenter presenter) {

    }

    /**
     * Returns null on every path; the String return type comes from the OnClickListener interface.
     */
    @Override
    public String onClick(View view) throws Exception {

        int id = view.getId();
        if (id == R.id.mine_we_chat_login_bt) {

            // The WeChat check runs before the agreement check, so without WeChat the user sees
            // only the no-WeChat toast, even when the box is unchecked.
            if (!ShareManager.getInstance().isWeixinAvilible()) {
                // This toast uses the application context, unlike the agreement tip below, which
                // uses the fragment's context.
                Application application = ApplicationContext.getInstance().get();

                ToastUtils.showShortToast(application, application.getString(R.string.notice_no_wechat));
                return null;
            }

            // Login starts in the host activity only when the agreement box is checked; otherwise
            // a tip toast is shown and nothing is sent.
            if (mAgreeCb.isChecked()) {
                ((WXEntryActivity) getActivity()).weChatLogin();
            } else {
                ToastUtils.showShortToast(getContext(), R.string.login_page_user_agreement_tip);
            }
        } else if (id == R.id.mine_we_chat_login_phone_tv) {

            // Puts SMSVerifyLoginFragment into the activity's container layout, tagged with TAG.
            addFragment(SMSVerifyLoginFragment.getInstance(), R.id.activity_login_container_fl, TAG);
        }
        return null;
    }

    /**
     * Characters 8 to 15 open the service terms and 17 to 24 the privacy page, because setSpan end
     * offsets are exclusive. The string must be at least 25 characters long, otherwise setSpan
     * throws IndexOutOfBoundsException, so these offsets are tied to that string resource.
     */
    private void userAgreement(String string) {

        SpannableStringBuilder builder = new SpannableStringBuilder(string);

        MyClickableSpan serviceSpan = new MyClickableSpan(this, MyClickableSpan.SERVICE);
        builder.setSpan(serviceSpan, 8, 16,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        MyClickableSpan helpSpan = new MyClickableSpan(this, MyClickableSpan.HELP);
        builder.setSpan(helpSpan, 17, 25,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAgreementTv.setText(builder);
        // LinkMovementMethod is what lets taps on the spans reach ClickableSpan.onClick; without
        // it the text only looks like links.
        mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Loading is hidden first; the host activity is told about the login only while the fragment
     * is still attached to one.
     */
    @Override
    public void wxLoginSuccess() {

        hideLoading();
        if (getActivity() != null) {
            ((WXEntryActivity) getActivity()).onLogin("tt0037");
        }
    }

    @Override
    public void wxLoginFail() {

        hideLoading();

        // The toast needs a context, so it is skipped once the fragment has been removed or
        // detached.
        if (isAdded()) {

            Toast toast = Toast.makeText(getContext(), getString(R.string.mine_wx_login_fail), Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * Progress shown here is cleared by wxLoginSuccess or wxLoginFail when the presenter answers.
     */
    public void wxLogin(String code) {

        showProgress();

        mWxLoginPresenter.wxLogin(code);
    }

    /**
     * The fragment is held weakly, so a span kept by the TextView does not keep a destroyed
     * fragment alive; a click after the fragment is gone does nothing.
     */
    private static class MyClickableSpan extends ClickableSpan {

        public static final int SERVICE = 0;
        public static final int HELP = 1;
        private WeakReference<WeChatLoginFragment> weakReference;
        /**
         * SERVICE or HELP; any value other than HELP opens the service page.
         */
        private int type;

        public MyClickableSpan(WeChatLoginFragment weChatLoginFragment, int serviceType) {

            weakReference = new WeakReference<>(weChatLoginFragment);
            type = serviceType;
        }

        @Override
        public void onClick(View widget) {
            VdsAgent.onClick(this, widget);
            WeChatLoginFragment weChatLoginFragment = weakReference.get();
            if (null == weChatLoginFragment) {
                return;
            }
            // Defaults to the service page; only HELP switches both the title and the URL to the
            // privacy page.
            int title = R.string.login_page_user_agreement_service;
            String url = UrlConstants.VERIFY_LOGIN_USER_SERVICE;
            if (type == HELP) {
                title = R.string.login_page_user_agreement_privacy;
                url = UrlConstants.VERIFY_LOGIN_USER_PRIVACY;
            }

            WebViewActivity.launch(weakReference.get().getContext(), weakReference.get().getString(title), url, null);
        }

        @Override
        public void updateDrawState(TextPaint ds) {

            super.updateDrawState(ds);
            // Applies a fixed colour without underline on top of the default link styling from
            // super.
            ds.setColor(ApplicationContext.getInstance().get().getResources().getColor(R.color.color_249BFB));
            ds.setUnderlineText(false);
        }
    }
}

/*
 * Hosts the SMS-code login form inside a WXEntryActivity, using that activity's title bar,
 * tracking and login callbacks directly. Two text watchers gate the buttons: the verify-code
 * button enables once the phone field holds 11 characters, and the commit button enables once both
 * the phone and a 6-character code are full. Clicks check connectivity, show a loading state and
 * hand the input to SMSVerifyLoginPresenter, which answers through the View methods that hide
 * loading and toast results. The commit button's clickable state survives recreation through the
 * saved-instance bundle. The agreement text carries two tappable spans that open the service and
 * privacy pages through the presenter.
 */
package com.valravia.kousuan.module_mine.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.network.NetworkUtils;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.arithmetic.wxapi.WXEntryActivity;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_mine.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.lang.ref.WeakReference;

public class SMSVerifyLoginFragment extends KSBaseFragment implements SMSVerifyLoginContract.View, OnClickListener {

    public static final String TAG = "SMSVerifyLogin";
    /**
     * This is the phone field's maximum length, enforced by the input filter, and also the length
     * at which the verify-code button enables.
     */
    private static final int PHONE_NUM_LENGTH = 11;
    private static final int VERIFY_CODE_LENGTH = 6;
    /**
     * Bundle key for the commit button's clickable flag, written in onSaveInstanceState and read
     * back in onViewCreated.
     */
    private static final String BTN_STATUS = "status";

    private EditText mPhoneNumEdit;
    private Button mCommitBtn;
    private EditText mAuthCodeEdit;
    private Button mVerifyTimeBt;
    private TextView mAgreementTv;
    private CheckBox mAgreeCb;
    private ImageView mClearIv;
    /**
     * Each watcher sets its own flag and reads the other one, so commit enables only when the
     * second field becomes full after the first.
     */
    private boolean isPhoneNumFull = false;
    private boolean isVerifyNumFull = false;

    private SMSVerifyLoginPresenter mPresenter;
    private Activity mContext;

    private WXEntryActivity mWxActivity;
    private TextWatcher phoneWatcher;
    private TextWatcher codeWatcher;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
        // This is the same activity as mContext, cast once. The cast throws ClassCastException for
        // any other host, and initView and initData depend on its titleBar and helper methods.
        mWxActivity = (WXEntryActivity) getActivity();
    }

    public static SMSVerifyLoginFragment getInstance() {
        return new SMSVerifyLoginFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_sms_verify;
    }

    @Override
    protected void initView(View view) {
        mWxActivity.titleBar.setLeftIcon(R.drawable.ic_back_arrow);
        mWxActivity.titleBar.getIvRight().setVisibility(View.GONE);
        mPhoneNumEdit = view.findViewById(R.id.login_sms_phoneNum_et);
        mClearIv = view.findViewById(R.id.login_sms_clear_phoneNum_iv);
        mAuthCodeEdit = view.findViewById(R.id.login_sms_auth_code_et);
        mVerifyTimeBt = view.findViewById(R.id.login_sms_verify_time_bt);
        mCommitBtn = view.findViewById(R.id.login_sms_commit_bt);
        mAgreementTv = view.findViewById(R.id.login_sms_agreement_tv);
        mAgreeCb = view.findViewById(R.id.login_sms_agreement_cb);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation, the commit button takes back the clickable state saved in
        // onSaveInstanceState, defaulting to false.
        if (null != savedInstanceState) {
            boolean status = savedInstanceState.getBoolean(BTN_STATUS, false);
            Logger.d(TAG, "status = " + status);
            mCommitBtn.setClickable(status);
        } else {
            // On a fresh start, commit stays disabled until both watchers report full fields.
            mCommitBtn.setClickable(false);
        }
        initProgress();
    }

    @Override
    public void cancelNetwork() {
        super.cancelNetwork();
    }

    @Override
    protected void initData() {
        // Reports the page display to the host activity with an event id.
        mWxActivity.trackLoginShow("tt0023");
        clearBackPress();
        // The left title icon is routed to the activity's own back handling.
        mWxActivity.setLeftBack(v -> {
            VdsAgent.lambdaOnClick(v);
            mWxActivity.onBackPressed();
        });
        forceOpenSoftKeyboard(getContext());
        // The presenter is created here with an empty task id. It must exist before the
        // getLastPhoneNum call below and before any click, since all its callbacks come back into
        // this fragment's View methods.
        setPresenter(new SMSVerifyLoginPresenter("", new SMSVerifyLoginTask(getActivity()), this));
        mVerifyTimeBt.setText(R.string.login_page_get_sms_verify);
        mPhoneNumEdit.setFocusable(true);
        mPhoneNumEdit.setFocusableInTouchMode(true);
        mPhoneNumEdit.requestFocus();

        // The string argument is passed through to BaseClickListener. The resulting clicks arrive
        // in onClick(View) below.
        mVerifyTimeBt.setOnClickListener(new BaseClickListener(getContext(), "5124362716145664", this));
        mClearIv.setOnClickListener(new BaseClickListener(getContext(), this));
        mCommitBtn.setOnClickListener(new BaseClickListener(getContext(), "5118127879186432", this));

        // Because the LengthFilter caps input at 11, the watcher's >= 11 check in practice means
        // exactly 11.
        mPhoneNumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_NUM_LENGTH)});
        phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int totalCount = s.length();
                Logger.d(TAG, "totalCount = " + totalCount);

                if (totalCount > 0) {
                    // For example, typing the 11th digit enables the verify button and turns it
                    // blue. If 6 code digits are already present, it also enables commit.
                    if (totalCount >= PHONE_NUM_LENGTH) {
                        mVerifyTimeBt.setClickable(true);
                        mVerifyTimeBt.setTextColor(getResources().getColor(R.color.color_249BFB));
                        isPhoneNumFull = true;
                        if (isVerifyNumFull) {
                            commitBtClickable(true);
                        }
                    } else {
                        // With 1 to 10 digits the verify button is disabled and greyed; the commit
                        // button is not touched on this path.
                        mVerifyTimeBt.setClickable(false);
                        mVerifyTimeBt.setTextColor(getResources().getColor(R.color.color_9499A8));
                    }

                    // The clear icon is shown whenever the field has any text and hidden when it
                    // is empty.
                    mClearIv.setVisibility(View.VISIBLE);
                } else {
                    mClearIv.setVisibility(View.GONE);
                }

            }
        };
        mPhoneNumEdit.addTextChangedListener(phoneWatcher);

        mAuthCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(VERIFY_CODE_LENGTH)});
        codeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int codeLength = s.length();
                Logger.d(TAG, "afterTextChanged s = " + s.length() + " isPhoneNumFull = " + isPhoneNumFull);
                // At 6 digits, which is the filter maximum, the code counts as full. Any shorter
                // code disables commit at once, whatever the phone field holds.
                if (codeLength >= VERIFY_CODE_LENGTH) {
                    isVerifyNumFull = true;
                    if (isPhoneNumFull) {
                        commitBtClickable(true);
                    }
                } else {
                    isVerifyNumFull = false;
                    commitBtClickable(false);
                }
            }
        };
        mAuthCodeEdit.addTextChangedListener(codeWatcher);
        // Prefilling the last successful login number fires phoneWatcher, which was already added
        // above. So a saved 11-digit number enables the verify button right away.
        String phoneNum = mPresenter.getLastPhoneNum();
        if (!TextUtils.isEmpty(phoneNum)) {
            mPhoneNumEdit.setText(phoneNum);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The back arrow is shown again on every resume.
        mWxActivity.titleBar.getIvLeft().setVisibility(View.VISIBLE);
    }

    /**
     * 强制打开软键盘
     */
    private void forceOpenSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Keeps clickability and background in step: a green rounded shape when enabled, the alternate
     * shape when disabled.
     */
    private void commitBtClickable(boolean clickable) {
        if (clickable) {
            mCommitBtn.setClickable(true);
            mCommitBtn.setBackgroundResource(R.drawable.shape_bg_green_round);
        } else {
            mCommitBtn.setClickable(false);
            mCommitBtn.setBackgroundResource(R.drawable.shape_c22_s0_bg_green_2);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BTN_STATUS, mCommitBtn.isClickable());
    }

    /**
     * Dispatches the three registered views by id and returns null on every path.
     */
    @Override
    public String onClick(View v) {
        Logger.d(TAG, "onClick = " +v.getId());
        int id = v.getId();
        if (id == R.id.login_sms_clear_phoneNum_iv) {
            mPhoneNumEdit.setText("");
        } else if (id == R.id.login_sms_verify_time_bt) {
            // Both network actions stop with a toast when offline, before any loading indicator is
            // shown.
            if(!NetworkUtils.isNetworkConnected(mContext)){
                ToastUtils.showLongToast(mContext,R.string.base_exception_network_error);
                return null;
            }
            // Focus moves to the code field before the request. If the number fails the
            // presenter's check, showPhoneNumError hides the loading state again.
            mAuthCodeEdit.requestFocus();
            String phoneNum = mPhoneNumEdit.getText().toString().trim();
            showLoading();
            mPresenter.getVerifyCode(phoneNum);
        } else if (id == R.id.login_sms_commit_bt) {
            if(!NetworkUtils.isNetworkConnected(mContext)){
                ToastUtils.showLongToast(mContext,R.string.base_exception_network_error);
                return null;
            }
            // The agreement checkbox gates login. Otherwise a toast asks the user to accept, and
            // no request is sent.
            if (mAgreeCb.isChecked()) {
                String phoneNum = mPhoneNumEdit.getText().toString().trim();
                String authCode = mAuthCodeEdit.getText().toString();
                showLoading();
                mPresenter.login(phoneNum, authCode);
            } else {
                ToastUtils.showShortToast(getContext(), R.string.login_page_user_agreement_tip);
            }
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The spanned agreement text is rebuilt on every start.
        userAgreement(getString(R.string.login_page_user_agreement));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets both fill flags and lets the presenter stop its countdown. The agreement view
        // then drops its movement method and spanned text.
        isPhoneNumFull = false;
        isVerifyNumFull = false;
        if (null != mPresenter) {
            mPresenter.onDestroy();
        }
        if (null != mAgreementTv) {
            mAgreementTv.setMovementMethod(null);
            mAgreementTv.clearComposingText();
            mAgreementTv.setText("");
            mAgreementTv = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the watchers so the fields stop reporting into this fragment once its view is
        // gone.
        if(null != mAuthCodeEdit){
            mAuthCodeEdit.removeTextChangedListener(codeWatcher);
        }
        if(null != mPhoneNumEdit){
            mPhoneNumEdit.removeTextChangedListener(phoneWatcher);
        }
    }

    /**
     * MyClickableSpan uses this to reach the presenter.
     */
    public SMSVerifyLoginPresenter getmPresenter() {
        return mPresenter;
    }

    @Override
    public void clearPhoneNum() {
        mPhoneNumEdit.setText("");
    }

    @Override
    public void showPhoneNumError(int error) {
        hideLoading();
        ToastUtils.showShortToast(mContext, error);
    }

    @Override
    public void showAuthCodeSuccess() {
        hideLoading();
        ToastUtils.showShortToast(mContext, R.string.login_page_sms_verify_send);
    }

    @Override
    public void showAuthCodeError() {
        hideLoading();
    }

    @Override
    public void authButtonClickable(boolean clickable) {
        // Only clickability changes here; the text color set by the phone watcher is left as it
        // is.
        mVerifyTimeBt.setClickable(clickable);
    }

    @Override
    public void updateDelayTime(String time) {
        // Null or empty text is ignored, so the button keeps its previous label.
        if (!TextUtils.isEmpty(time)) {
            mVerifyTimeBt.setText(time);
        }
    }

    @Override
    public void updateDelayTime(int time) {
        // Here time is a string resource id, for example the default "get code" label restored
        // when the countdown ends.
        mVerifyTimeBt.setText(time);
    }

    @Override
    public void showLoginSuccess() {
        // Hands off to the host activity's onLogin with an event id. The cast on the next line
        // requires the host to be a WXEntryActivity.
        hideLoading();
        ((WXEntryActivity) getActivity()).onLogin("tt0003");
    }

    @Override
    public void showLoginError(int error) {
        hideLoading();
        ToastUtils.showShortToast(mContext, error);
    }

    @Override
    public void showRemoteFailedMsg(String msg) {
        hideLoading();
        ToastUtils.showShortToast(mContext, msg);
    }

    @Override
    public void setPresenter(SMSVerifyLoginContract.Presenter presenter) {
        // The cast means only an SMSVerifyLoginPresenter may be passed in.
        mPresenter = (SMSVerifyLoginPresenter) presenter;
    }

    private void userAgreement(String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // The spans cover characters 8 to 15 and 17 to 24 of the localized agreement string, with
        // the end index exclusive. If that wording changes, these offsets must follow, and an
        // offset past the text length makes setSpan throw IndexOutOfBoundsException.
        spannableStringBuilder.setSpan(new MyClickableSpan(this, MyClickableSpan.SERVICE), 8, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new MyClickableSpan(this, MyClickableSpan.HELP), 17, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementTv.setText(spannableStringBuilder);
        // LinkMovementMethod is what makes the ClickableSpans react to taps.
        mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean isActive() {
        // Always reports the view as active.
        return true;
    }

    /**
     * The span lives inside the TextView's text and holds the fragment only weakly. Once that
     * reference is cleared, taps do nothing.
     */
    private static class MyClickableSpan extends ClickableSpan {
        private WeakReference<SMSVerifyLoginFragment> weakReference;
        private int type;
        public static final int SERVICE = 0;
        public static final int HELP = 1;

        public MyClickableSpan(SMSVerifyLoginFragment fragment, int what) {
            weakReference = new WeakReference<>(fragment);
            this.type = what;
        }

        @Override
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            SMSVerifyLoginFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            // Any type other than SERVICE opens the privacy page.
            if (type == SERVICE) {
                fragment.getmPresenter().userAgreement();
            } else {
                fragment.getmPresenter().userSecurity();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The color is resolved through the application context, independent of the fragment.
            // Links are drawn blue and without underline.
            ds.setColor(ApplicationContext.getInstance().get().getResources().getColor(R.color.color_249BFB));
            ds.setUnderlineText(false);
        }
    }
}

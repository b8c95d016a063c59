/*
 * Runs the SMS-code login screen: it binds the phone, code and agreement views, unlocks the send
 * and login buttons as the two fields fill, and hands clicks to the presenter. The presenter
 * answers through the contract's View methods, which show toasts, drive the resend countdown and
 * report login success to the host activity. Two flags, one per field, are updated by the text
 * watchers and must both be true before the login button becomes clickable. The presenter must be
 * set through setPresenter before any button or agreement link is tapped, because every click path
 * uses it without a null check.
 */
package com.valravia.arithmetic.ui.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.android.base.network.NetworkUtils;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.ui.activity.login.LoginActivity;

public class SMSVerifyLoginFragment extends BaseFragment implements SMSVerifyLoginContract.View, OnClickListener {
    /**
     * The saved-state key uses the BTN_STATUS constant, and the same key is read in onViewCreated
     * and written in onSaveInstanceState.
     */
    private static final String TAG = "SMSVerifyLogin";
    private static final String BTN_STATUS = "status";
    /**
     * Each length constant serves twice: it caps its field through an InputFilter and is the
     * threshold its text watcher tests, so ">=" there can only ever be equality.
     */
    private static final int PHONE_NUM_LENGTH = 11;
    private static final int VERIFY_CODE_LENGTH = 6;

    private ImageView mCloseIv;
    private EditText mPhoneNumEdit;
    private ImageView mClearIv;
    private EditText mAuthCodeEdit;
    private Button mVerifyTimeBt;
    private Button mCommitBtn;
    private TextView mAgreementTv;
    private CheckBox mAgreeCb;

    /**
     * Holds the host activity for toasts and the network check; it is set in onAttach, so those
     * calls need the fragment to be attached.
     */
    private Activity mContext;
    private BaseClickListener mClickListener;
    /**
     * Set by the phone watcher once the phone field holds 11 characters.
     */
    private boolean isPhoneNumFull = false;
    /**
     * Mirrors whether the code field holds 6 characters; both flags are reset in onDestroy.
     */
    private boolean isVerifyNumFull = false;
    /**
     * Kept as the concrete presenter type because setPresenter casts to it.
     */
    private SMSVerifyLoginPresenter mPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    /**
     * Creates a new fragment on every call, with no arguments bundle.
     */
    public static SMSVerifyLoginFragment getInstance() {
        return new SMSVerifyLoginFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_sms_verify;
    }

    @Override
    protected void initView(View view) {
        mCloseIv = view.findViewById(R.id.fragment_login_sms_verify_close_iv);
        mPhoneNumEdit = view.findViewById(R.id.login_sms_phoneNum_et);
        mClearIv = view.findViewById(R.id.login_sms_clear_phoneNum_iv);
        mAuthCodeEdit = view.findViewById(R.id.login_sms_auth_code_et);
        mVerifyTimeBt = view.findViewById(R.id.login_sms_verify_time_bt);
        mCommitBtn = view.findViewById(R.id.login_sms_commit_bt);
        mAgreementTv = view.findViewById(R.id.login_sms_agreement_tv);
        mAgreeCb = view.findViewById(R.id.login_sms_agreement_cb);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation, the login button's clickability comes back from the value saved in
        // onSaveInstanceState, and it is false if the key is missing. On a first start the button
        // always begins disabled.
        if (savedInstanceState != null) {
            boolean status = savedInstanceState.getBoolean(BTN_STATUS, false);
            Logger.d(TAG, "status = " + status);
            mCommitBtn.setClickable(status);
        } else {
            mCommitBtn.setClickable(false);
        }
    }

    @Override
    protected void initData() {
        mVerifyTimeBt.setText(R.string.login_page_get_sms_verify);
        // Builds the agreement text with its two tappable links (see userAgreement); the fixed
        // span offsets there depend on this resource string.
        userAgreement(getString(R.string.login_page_user_agreement));
        mPhoneNumEdit.setFocusable(true);
        mPhoneNumEdit.setFocusableInTouchMode(true);
        mPhoneNumEdit.requestFocus();
        // Focuses the phone field and keeps the soft keyboard visible for as long as this window
        // is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Each listener wraps this fragment in a BaseClickListener, so taps arrive in onClick
        // below. The send-code and login buttons also pass an extra string argument.
        mCloseIv.setOnClickListener(new BaseClickListener(getContext(), this));
        mVerifyTimeBt.setOnClickListener(new BaseClickListener(getContext(), "5124362716145664", this));
        mClearIv.setOnClickListener(new BaseClickListener(getContext(), this));
        mCommitBtn.setOnClickListener(new BaseClickListener(getContext(), "5118127879186432", this));
        // The filter stops input at 11 characters, so the watcher below never sees a longer phone
        // number.
        mPhoneNumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_NUM_LENGTH)});
        mPhoneNumEdit.addTextChangedListener(new TextWatcher() {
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
                // Case split by length: for 0 characters the clear icon is hidden; for 1 to 10 the
                // send-code button is disabled and greyed and the clear icon shown; for 11 the
                // send-code button is enabled and turned green, the phone flag is set, and login
                // is enabled if the code is complete too.
                if (totalCount > 0) {
                    if (totalCount >= PHONE_NUM_LENGTH) {
                        mVerifyTimeBt.setClickable(true);
                        mVerifyTimeBt.setTextColor(getResources().getColor(R.color.color_22CC65));
                        isPhoneNumFull = true;
                        // If the code was typed before the phone number was completed, this is
                        // where the login button is enabled.
                        if (isVerifyNumFull) {
                            commitBtClickable(true);
                        }
                    } else {
                        mVerifyTimeBt.setClickable(false);
                        mVerifyTimeBt.setTextColor(getResources().getColor(R.color.color_9499A8));
                    }
                    mClearIv.setVisibility(View.VISIBLE);
                } else {
                    mClearIv.setVisibility(View.GONE);
                }
            }
        });
        // The 6-character cap matches isAuthNum's six-digit pattern in the presenter.
        mAuthCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(VERIFY_CODE_LENGTH)});
        mAuthCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int totalCount = s.length();
                Logger.d(TAG, "afterTextChanged s = " + s.length() + " isPhoneNumFull = " + isPhoneNumFull);
                // For example, typing the sixth digit of "123456" sets the flag and enables login
                // only if the phone flag is also set, and deleting a digit clears the flag and
                // disables login whatever the phone state is.
                if (totalCount >= VERIFY_CODE_LENGTH) {
                    isVerifyNumFull = true;
                    if (isPhoneNumFull) {
                        commitBtClickable(true);
                    }
                } else {
                    isVerifyNumFull = false;
                    commitBtClickable(false);
                }

            }
        });
    }

    /**
     * Keeps the clickable state and the background drawable in step: the first green shape means
     * enabled and the "_2" shape means disabled.
     */
    private void commitBtClickable(boolean isClickable) {
        if (isClickable) {
            mCommitBtn.setClickable(true);
            mCommitBtn.setBackgroundResource(R.drawable.shape_c22_s0_bg_green);
        } else {
            mCommitBtn.setClickable(false);
            mCommitBtn.setBackgroundResource(R.drawable.shape_c22_s0_bg_green_2);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the login button's clickability, which onViewCreated reads back under the
        // same key.
        outState.putBoolean(BTN_STATUS, mCommitBtn.isClickable());
    }


    @Override
    public String onClick(View view) {
        Logger.d(TAG, "onClick = " + view.getId());
        switch (view.getId()) {
            case R.id.fragment_login_sms_verify_close_iv:
                if (getActivity() != null) {
                    // Closing finishes the whole host activity, not just this fragment.
                    getActivity().finish();
                }
                break;
            case R.id.login_sms_verify_time_bt:
                // A missing network connection stops the request here with a long toast before the
                // presenter is called.
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtils.showLongToast(mContext, R.string.base_exception_network_error);
                    return null;
                }
                // Moves focus to the code field at once; the presenter then checks the trimmed
                // number, starts the 60-second countdown and sends the request.
                mAuthCodeEdit.requestFocus();
                String phoneNum = mPhoneNumEdit.getText().toString().trim();
                mPresenter.getVerifyCode(phoneNum);
                Logger.d(TAG, "onClick login_sms_verify_time_bt ");
                break;

            case R.id.login_sms_clear_phoneNum_iv:
                // Clearing the text fires the phone watcher, which hides the clear icon because
                // the length is now 0.
                mPhoneNumEdit.setText("");
                break;

            case R.id.login_sms_commit_bt:
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtils.showLongToast(mContext, R.string.base_exception_network_error);
                    return null;
                }
                // Login also needs the agreement box to be checked; if it isn't, only a short tip
                // toast is shown. The phone is trimmed but the code is passed as typed, so a space
                // in it fails the presenter's six-digit check.
                if (mAgreeCb.isChecked()) {
                    String phone = mPhoneNumEdit.getText().toString().trim();
                    String authCode = mAuthCodeEdit.getText().toString();
                    mPresenter.login(phone, authCode);
                } else {
                    ToastUtils.showShortToast(getContext(),R.string.login_page_user_agreement_tip);
                }
                break;

            default:
                break;
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isPhoneNumFull = false;
        isVerifyNumFull = false;
        if(mPresenter != null){
            mPresenter.onDestroy();
        }
    }


    @Override
    public void clearPhoneNum() {
        // Setting empty text fires the phone watcher like a manual clear: it hides the clear icon
        // and disables the send-code button.
        mPhoneNumEdit.setText("");
    }

    @Override
    public void showPhoneNumError(int stringId) {
        ToastUtils.showShortToast(mContext, stringId);
    }

    @Override
    public void showAuthCodeSuccess() {
        ToastUtils.showShortToast(mContext, R.string.login_page_sms_verify_send);
    }

    @Override
    public void showAuthCodeError() {

    }

    @Override
    public void authButtonClickable(boolean enable) {
        // Changes only clickability, not the text colour that the phone watcher sets.
        mVerifyTimeBt.setClickable(enable);
    }

    @Override
    public void updateDelayTime(String time) {
        // A null or empty time is ignored, so the button keeps its current text.
        if (!TextUtils.isEmpty(time)) {
            mVerifyTimeBt.setText(time);
        }
    }

    @Override
    public void updateDelayTime(int stringId) {
        mVerifyTimeBt.setText(stringId);
    }

    @Override
    public void showLoginSuccess() {
        // The host must be a LoginActivity, otherwise the cast throws ClassCastException; login
        // handling then continues in its onLogin.
        LoginActivity loginActivity = (LoginActivity) getActivity();
        loginActivity.onLogin();

    }

    @Override
    public void showLoginError(int stringId) {
        ToastUtils.showShortToast(mContext, stringId);

    }

    @Override
    public void showRemoteFailedMsg(String msg) {
        ToastUtils.showShortToast(mContext, msg);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setPresenter(SMSVerifyLoginContract.Presenter presenterContract) {
        // Any Presenter that is not a SMSVerifyLoginPresenter makes this cast throw
        // ClassCastException.
        mPresenter = (SMSVerifyLoginPresenter) presenterContract;
    }

    /**
     * Makes two parts of the agreement text tappable, one opening the user agreement and one
     * opening the privacy page through the presenter, both drawn green and without underline.
     */
    private void userAgreement(String agreement) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreement);

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mPresenter.userAgreement();
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_22CC65));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan securitySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mPresenter.userSecurity();
                // Clearing the highlight colour stops the tapped link from keeping a coloured
                // background after the click.
                mAgreementTv.setHighlightColor(Color.TRANSPARENT);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_22CC65));
                ds.setUnderlineText(false);
            }
        };
        // The spans cover fixed character ranges 8 to 16 and 17 to 25, so the resource string
        // needs at least 25 characters; if it is shorter, setSpan throws
        // IndexOutOfBoundsException.
        spannableStringBuilder.setSpan(agreementSpan, 8, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(securitySpan, 17, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementTv.setText(spannableStringBuilder);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpans; without
        // it, neither link would respond.
        mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());

    }
}

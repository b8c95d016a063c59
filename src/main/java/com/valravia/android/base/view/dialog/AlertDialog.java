/*
 * A modal alert dialog that takes its title, content, button texts and callbacks from Builder.
 * onCreate inflates the layout, then finds the views, wires the clicks and fills the texts. The
 * back key is swallowed, so the dialog closes only through code run by the callbacks. When isEye
 * is set, onStart lays a tinted overlay over the content frame. On each window detach the positive
 * and negative callbacks are nulled, and the next show restores them from saved copies.
 */
package com.valravia.android.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valravia.android.base.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class AlertDialog extends Dialog {

    /**
     * Null until initEye runs, so openEye and closeEye work only after onStart has run with isEye
     * true.
     */
    private FrameLayout view;

    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mPositiveTv;
    private TextView mNegativeTv;
    private View mLineView;
    private ImageButton mCloseIB;

    private String mTitle;
    private CharSequence mContent;
    private String mPositiveText;
    private String mNegativeText;
    private PositiveListener mPositiveListener;
    private NegativeListener mNegativeListener;
    private CloseListener mCloseListener;
    /**
     * The constructor's callbacks are kept here so that show can restore mPositiveListener and
     * mNegativeListener after a window detach has nulled them.
     */
    private PositiveListener mShownPositiveListener;
    private NegativeListener mShownNegativeListener;
    /**
     * The theme-only constructor sets this to false, so dialogs built that way never get the
     * overlay.
     */
    private final boolean isEye;

    public AlertDialog(Context context, String title, CharSequence content, String positiveText, String negativeText,
                        boolean isEye, PositiveListener positiveListener, NegativeListener negativeListener, CloseListener closeListener) {
        super(context, R.style.Base_CommonDialog);

        this.mTitle = title;
        this.mContent = content;
        this.mPositiveText = positiveText;
        this.mNegativeText = negativeText;
        this.isEye = isEye;
        this.mPositiveListener = positiveListener;
        this.mNegativeListener = negativeListener;
        this.mShownPositiveListener = positiveListener;
        this.mShownNegativeListener = negativeListener;
        this.mCloseListener = closeListener;
    }

    /**
     * This constructor leaves every text and callback null: no callback fires, the negative button
     * and divider keep the layout's visibility, and the close button is set to GONE.
     */
    public AlertDialog(Context context, int theme) {
        super(context, theme);
        isEye = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_alert);
        // initView must run first, because registerListener and initData dereference the view
        // fields it fills.
        initView();
        registerListener();
        initData();

        if (getWindow() != null) {
            // A transparent window background leaves the inflated layout to define the visible
            // shape of the dialog.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        mTitleTv = findViewById(R.id.dialog_base_alert_title_tv);
        mContentTv = findViewById(R.id.dialog_base_alert_content_tv);
        mPositiveTv = findViewById(R.id.dialog_base_alert_positive_tv);
        mNegativeTv = findViewById(R.id.dialog_base_alert_negative_tv);
        mLineView = findViewById(R.id.dialog_base_alert_line_view);
        mCloseIB = findViewById(R.id.dialog_base_alert_close);
    }

    private void registerListener() {
        mPositiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported to VdsAgent before the callback runs.
                VdsAgent.onClick(this, view);
                // The callback is read at click time, so after a detach has nulled it a tap does
                // nothing. The dialog never dismisses itself here, so the callback must do that.
                if (mPositiveListener != null) {
                    mPositiveListener.onPositiveClick(AlertDialog.this);
                }
            }
        });

        mNegativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (mNegativeListener != null) {
                    mNegativeListener.onNegativeClick(AlertDialog.this);
                }
            }
        });
        mCloseIB.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if (mCloseListener != null) {
                mCloseListener.onCloseClick(AlertDialog.this);
            }
        });
    }

    private void initData() {
        // The title is shown only for non-empty text. Otherwise the title view keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTv.setText(mTitle);
            mTitleTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mTitleTv, View.VISIBLE);
        }
        mContentTv.setText(mContent);
        mPositiveTv.setText(mPositiveText);
        mNegativeTv.setText(mNegativeText);

        // The negative button and its divider line become visible only when negative text is
        // given, so a dialog without negative text has a single button.
        if (!TextUtils.isEmpty(mNegativeText)) {
            mNegativeTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mNegativeTv, View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLineView, View.VISIBLE);
        }
        // The close button's visibility depends only on whether a close callback exists, and it is
        // set to GONE whenever none was given.
        if(mCloseListener != null) {
            mCloseIB.setVisibility(View.VISIBLE);
        } else {
            mCloseIB.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 不能随意返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so Dialog's default cancel on back never runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run more than once; the overlay is added on the first start and reused on
        // later starts.
        if (isEye) {
            if (view == null) {
                initEye();
            }
            openEye();
        }
    }

    protected void initEye() {
        // The overlay is added last to the content frame with MATCH_PARENT in both directions, so
        // it is drawn above the inflated layout and covers all of it.
        FrameLayout content = getWindow().findViewById(android.R.id.content);
        view = new FrameLayout(getContext());
        view.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        content.addView(view);
    }

    @Override
    public void show() {
        // This runs before super.show so that a dialog shown again after a detach gets its
        // callbacks back.
        mPositiveListener = mShownPositiveListener;
        mNegativeListener = mShownNegativeListener;
        super.show();
        VdsAgent.showDialog(this);
        // A new attach listener is registered on every show. When the window detaches it drops
        // only the positive and negative callbacks; the close callback stays in place.
        clearOnDetach(this);
    }

    public void clearOnDetach(Dialog dialog) {
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
            }

            @Override
            public void onWindowDetached() {
                mPositiveListener = null;
                mNegativeListener = null;
            }
        });
    }

    /**
     * 打开护眼模式
     */
    public void openEye() {
        // This throws if view is still null, that is, if called before an onStart with isEye set.
        view.setBackgroundColor(getFilterColor(30));
    }

    /**
     * 关闭护眼模式
     */
    public void closeEye() {
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 根据指定透明度动态生成适合的护眼模式颜色
     *
     * @param alpha 取值会被限制在10~80之间
     * @return 护眼模式遮罩颜色
     */
    public int getFilterColor(int alpha) {
        if (alpha < 10) {
            alpha = 10;
        } else if (alpha > 80) {
            alpha = 80;
        }
        // The formula is the same as in EyeShadowView: for the 30 used by openEye it gives
        // argb(67, 128, 116, 37).
        float x = (float) alpha / 80;
        int a = (int) (180 * x);
        int r = (int) (200 - 190 * x);
        int g = (int) (180 - 170 * x);
        int b = (int) (60 - 60 * x);
        return Color.argb(a, r, g, b);
    }

    /**
     * Each setter returns the builder for chaining. Fields never set stay null or false. build
     * passes the positive and negative callbacks in as both the live and the saved copies.
     */
    public static class Builder {

        private Context context;
        private String title;
        private CharSequence content;
        private boolean isEye;
        private String positiveText;
        private String negativeText;
        private PositiveListener positiveListener;
        private NegativeListener negativeListener;
        private CloseListener closeListener;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setEye(boolean isEye) {
            this.isEye = isEye;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveListener(PositiveListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeListener(NegativeListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setCloseListener(CloseListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog(context, title, content, positiveText, negativeText, isEye, positiveListener, negativeListener, closeListener);
        }


    }

    /**
     * Each callback receives the dialog so that it can dismiss it.
     */
    public interface PositiveListener {
        void onPositiveClick(AlertDialog dialog);
    }

    public interface NegativeListener {
        void onNegativeClick(AlertDialog dialog);
    }

    public interface CloseListener {
        void onCloseClick(AlertDialog dialog);
    }
}

/*
 * Inflates a fixed layout into this FrameLayout and finds its back, close and title views. Taps on
 * back and close go through BaseClickListener wrappers to an OnButtonClickListener. The listener
 * is read at tap time, so setOnButtonClickListener takes effect whenever it is called. setTitle
 * and setCloseBtnVisible update the found views.
 */
package com.valravia.android.base.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.android.base.R;
import com.valravia.android.base.click.BaseClickListener;

public class WebViewTitleBar extends FrameLayout {

    private static final String TAG = WebViewTitleBar.class.getSimpleName();

    private ImageView mBackIv;
    private ImageView mCloseIv;
    private TextView mTitleTv;

    /**
     * Kept for the BaseClickListener wrappers created in registerListener.
     */
    private Context mContext;
    private OnButtonClickListener mOnButtonClickListener;

    public interface OnButtonClickListener {
        public void onBack();

        public void onClose();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.mOnButtonClickListener = listener;
    }

    public WebViewTitleBar(Context context) {
        super(context);
        init(context);
    }

    public WebViewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Attaches the inflated views as children of this view, so findViewById below can find
        // them. registerListener needs those views and must run after.
        LayoutInflater.from(context).inflate(R.layout.layout_base_webview_titlebar, this);
        mBackIv = findViewById(R.id.layout_base_webview_titlebar_back_iv);
        mCloseIv = findViewById(R.id.layout_base_webview_titlebar_close_iv);
        mTitleTv = findViewById(R.id.layout_base_webview_titlebar_title_tv);
        registerListener();
    }

    private void registerListener() {
        // The listener field is checked at tap time, not when wired. With none set, the tap does
        // nothing.
        mBackIv.setOnClickListener(new BaseClickListener(mContext, new com.valravia.android.base.click.OnClickListener() {
            @Override
            public String onClick(View view) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onBack();
                }
                return null;
            }
        }));
        mCloseIv.setOnClickListener(new BaseClickListener(mContext, new com.valravia.android.base.click.OnClickListener() {
            @Override
            public String onClick(View view) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onClose();
                }
                return null;
            }
        }));
    }

    public void setTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    /**
     * false uses GONE, so the close icon also gives up its layout space.
     */
    public void setCloseBtnVisible(boolean visible) {
        if (mCloseIv != null) {
            mCloseIv.setVisibility(visible ? VISIBLE : GONE);
        }
    }

}

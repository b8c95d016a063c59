package com.valravia.android.base.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.valravia.android.base.R;
import com.valravia.android.base.view.EyeShadowView;
import com.valravia.android.base.view.titlebar.CommonTitleBar;

/**
 * Activity with the common frame: a title bar on top, the page layout from {@link #getLayoutId()}
 * below it and the eye-protection overlay over both. Subclasses fill the page in
 * {@link #initView(View)} and {@link #initData(Bundle)}, called in that order from onCreate.
 */
public abstract class AppBaseActivity extends BaseActivity {

    /**
     * Public so pages can configure the bar directly; it is assigned in onCreate and is null
     * before that.
     */
    public CommonTitleBar titleBar;

    private ViewGroup mRootContainer;
    private AppBarLayout mAppBar;
    private FrameLayout mContentContainer;
    private EyeShadowView mEyeView;

    private View.OnClickListener mLeftListener;
    private View.OnClickListener mRightListener;

    /**
     * Builds the whole frame before calling the hooks, so initView and initData can already use
     * titleBar and the setters below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_app);
        mRootContainer = findViewById(R.id.base_root_ll);
        mAppBar = findViewById(R.id.base_app_bar);
        titleBar = findViewById(R.id.base_title_bar);
        mContentContainer = findViewById(R.id.base_content_fl);
        mEyeView = findViewById(R.id.base_eye_view);
        // Every title bar tap goes through onTitleBarClick, which subclasses may override.
        titleBar.setOnTitleBarClickListener(new CommonTitleBar.OnTitleBarClickListener() {
            @Override
            public void onClick(View view, int id) {
                onTitleBarClick(view, id);
            }
        });

        View content = null;
        int layoutId = getLayoutId();
        // A layout id of 0 means there is no page layout; initView then receives null and must
        // cope with it.
        if (layoutId != 0) {
            // Inflated with attachToRoot false so the FrameLayout supplies the layout params; the
            // view is added explicitly on the next line.
            content = LayoutInflater.from(this).inflate(layoutId, mContentContainer, false);
            mContentContainer.addView(content);
        }
        initView(content);
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();

    /**
     * @param view the inflated page layout
     */
    protected abstract void initView(View view);

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Left icon: the listener set by {@link #setLeftBack(View.OnClickListener)}, otherwise back.
     * Right icon or text: the listener set by {@link #setRightListener(View.OnClickListener)}.
     */
    protected void onTitleBarClick(View view, int id) {
        // Without a custom listener the left icon falls back to onBackPressed, so the activity's
        // own back handling applies.
        if (id == CommonTitleBar.LEFT_IMAGE_CLICK || id == CommonTitleBar.LEFT_CUSTOM_VIEW_CLICK) {
            if (mLeftListener != null) {
                mLeftListener.onClick(view);
            } else {
                onBackPressed();
            }
        } else if (id == CommonTitleBar.RIGHT_IMAGE_CLICK || id == CommonTitleBar.RIGHT_TEXT_CLICK
                || id == CommonTitleBar.RIGHT_CUSTOM_VIEW_CLICK) {
            // Right-side taps do nothing until setRightListener has been called.
            if (mRightListener != null) {
                mRightListener.onClick(view);
            }
        }
    }

    /**
     * The view holding the title bar and the page.
     */
    public ViewGroup getRootContainer() {
        return mRootContainer;
    }

    public void setTitleVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the space the title bar took is freed.
        mAppBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideTitle() {
        setTitleVisible(false);
    }

    public void setTitleString(CharSequence title) {
        titleBar.setMiddleType(CommonTitleBar.MIDDLE_VIEW_TEXT);
        titleBar.setMiddleText(title);
    }

    /**
     * Shows the back arrow on the left; it goes back.
     */
    public void setLeftBack() {
        // Clearing the listener restores the default back behaviour in onTitleBarClick.
        mLeftListener = null;
        titleBar.setLeftIcon(R.drawable.base_ic_back);
    }

    /**
     * Shows the left icon and runs the listener instead of going back when it is tapped.
     */
    public void setLeftBack(View.OnClickListener listener) {
        mLeftListener = listener;
        // An image already on the left is kept; the back arrow is supplied only when the left side
        // is not an image.
        if (titleBar.getLeftType() != CommonTitleBar.LEFT_VIEW_IMAGE) {
            titleBar.setLeftIcon(R.drawable.base_ic_back);
        }
    }

    public void setRightText(String text) {
        titleBar.setRightType(CommonTitleBar.RIGHT_VIEW_TEXT);
        titleBar.setRightText(text);
    }

    public void setRightIcon(int resId) {
        titleBar.setRightType(CommonTitleBar.RIGHT_VIEW_IMAGE);
        titleBar.setRightICon(resId);
    }

    public void setRightListener(View.OnClickListener listener) {
        mRightListener = listener;
    }

    /**
     * Drops the shadow under the title bar.
     */
    public void removeAppBarBottomShadow() {
        // From Lollipop on, the app bar's state list animator controls its elevation, so it is
        // removed before the elevation is set to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAppBar.setStateListAnimator(null);
        }
        mAppBar.setElevation(0);
        titleBar.hideBottomLine();
    }

    /**
     * Colours the status bar and the title bar with the colour resource, so both read as one bar.
     */
    public void immersive(int colorRes) {
        int color = ContextCompat.getColor(this, colorRes);
        // The translucent flag is cleared and system bar background drawing is enabled; without
        // both, setStatusBarColor shows no effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
        mAppBar.setBackgroundColor(color);
        titleBar.setBackgroundColor(color);
    }

    /**
     * 打开护眼模式
     */
    public void openEye() {
        mEyeView.openEye();
    }

    /**
     * 关闭护眼模式
     */
    public void closeEye() {
        mEyeView.closeEye();
    }

    public void enAbleEye(boolean enable) {
        if (enable) {
            openEye();
        } else {
            closeEye();
        }
    }
}

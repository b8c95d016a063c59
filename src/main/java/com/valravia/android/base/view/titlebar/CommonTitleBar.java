/*
 * Builds a toolbar whose content is one RelativeLayout holding up to three parts (left, middle,
 * right) plus a 1dp bottom line. Each part has a type code and settings. These come from XML
 * attributes at construction and from setters later. Every setter stores its value and reruns the
 * matching initLeft, initMiddle or initRight, which adds, reuses or removes that part's child
 * views to match the stored state. Taps on the parts come back through onClick, which maps the
 * tapped view to a click code and passes it to the OnTitleBarClickListener, if one is set.
 */
package com.valravia.android.base.view.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valravia.android.base.R;
import com.valravia.android.base.utils.ScreenUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 标题栏
 */
public class CommonTitleBar extends androidx.appcompat.widget.Toolbar implements View.OnClickListener {

    /**
     * 左边无View
     */
    public static final int LEFT_VIEW_NONE = 0;
    /**
     * 左边图标
     */
    public static final int LEFT_VIEW_IMAGE = 1;
    /**
     * 左边自定义控件
     */
    public static final int LEFT_VIEW_CUSTOM = 2;

    /**
     * 中间无View
     */
    public static final int MIDDLE_VIEW_NONE = 0;
    /**
     * 中间文本
     */
    public static final int MIDDLE_VIEW_TEXT = 1;
    /**
     * 中间自定义控件
     */
    public static final int MIDDLE_VIEW_CUSTOM = 2;

    /**
     * 右侧无View
     */
    public static final int RIGHT_VIEW_NONE = 0;
    /**
     * 右侧文本
     */
    public static final int RIGHT_VIEW_TEXT = 1;
    /**
     * 右侧图标
     */
    public static final int RIGHT_VIEW_IMAGE = 2;
    /**
     * 右侧自定义控件
     */
    public static final int RIGHT_VIEW_CUSTOM = 3;

    /**
     * 左边图标点击
     */
    public static final int LEFT_IMAGE_CLICK = 3;
    /**
     * 左边自定义View点击
     */
    public static final int LEFT_CUSTOM_VIEW_CLICK = 4;
    /**
     * 中间文本点击
     */
    public static final int MIDDLE_TEXT_CLICK = 5;
    /**
     * 中间自定义View点击
     */
    public static final int MIDDLE_CUSTOM_VIEW_CLICK = 6;
    /**
     * 右侧文本点击
     */
    public static final int RIGHT_TEXT_CLICK = 7;
    /**
     * 右侧图标点击
     */
    public static final int RIGHT_IMAGE_CLICK = 8;
    /**
     * 右侧自定义View点击
     */
    public static final int RIGHT_CUSTOM_VIEW_CLICK = 9;

    /**
     * Left margin in pixels for the left part. With attributes it defaults to the
     * activity_horizontal_margin dimension; without them it stays 0 and no margin is set.
     */
    private int mMarginLeft;

    /**
     * 左侧 使用方式
     */
    private int mLeftType;

    /**
     * 左侧 图标
     */
    private int mLeftIcon;

    /**
     * 左侧 view的id
     */
    private int mLeftViewId;

    /**
     * 中间 使用方式
     */
    private int mMiddleType;

    /**
     * 中间 文本
     */
    private CharSequence mMiddleText;

    /**
     * 中间 大小
     */
    private int mMiddleSize;

    /**
     * 中间 颜色
     */
    private int mMiddleColor = Color.parseColor("#000000");

    /**
     * 中间 view的id
     */
    private int mMiddleViewId;

    /**
     * 右侧 使用方式
     */
    private int mRightType;

    /**
     * 右侧 图标
     */
    private int mRightICon;

    /**
     * 右侧 View边距
     */
    private int mMarginRight;

    /**
     * 右侧 文本
     */
    private String mRightText;

    /**
     * 右侧 文本颜色
     */
    private int mRightColor = Color.parseColor("#000000");

    /**
     * 右侧 文本大小
     */
    private int mRightSize;

    /**
     * 右侧 view的id
     */
    private int mRightViewId;

    /**
     * Single child of the toolbar, created by initMain. Every part and the bottom line are added
     * to it, so it must exist before any part's init method runs.
     */
    private RelativeLayout mRelativeLayout;

    /**
     * Left icon view. It has no click listener of its own; taps on it are caught by mBtnLeft,
     * which lies over it.
     */
    private ImageView mIvLeft;
    /**
     * Transparent button added after mIvLeft, so it sits above the icon and is the view that
     * reports LEFT_IMAGE_CLICK.
     */
    private Button mBtnLeft;
    /**
     * Inflated left custom view; every initLeft call that takes the custom branch replaces it with
     * a new inflation.
     */
    private View mLeftView;

    private TextView mTvMiddle;
    private View mMiddleView;

    private ImageView mIvRight;
    private TextView mTvRight;
    private View mRightView;

    /**
     * 1dp line along the bottom. It has no background until setBottomLineColor is called, and it
     * is non-null from construction on.
     */
    private View mBottomLine;

    /**
     * Receives click codes. While it is null, onClick dispatches nothing.
     */
    private OnTitleBarClickListener mTitleBarClickListener;

    public void setOnTitleBarClickListener(OnTitleBarClickListener titleBarClickListener) {
        this.mTitleBarClickListener = titleBarClickListener;
    }

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        if (attrs != null) {
            // Only XML construction reads attributes. With a null AttributeSet every type stays
            // NONE (0), so no part view is created.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        }
        if (typedArray != null) {
            mLeftType = typedArray.getInteger(R.styleable.CommonTitleBar_leftType, LEFT_VIEW_NONE);
            mLeftIcon = typedArray.getResourceId(R.styleable.CommonTitleBar_leftIcon, 0);
            // Falls back to activity_horizontal_margin, while the right margin below falls back to
            // 0.
            mMarginLeft = typedArray.getDimensionPixelSize(R.styleable.CommonTitleBar_marginLeft, context.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin));
            mLeftViewId = typedArray.getResourceId(R.styleable.CommonTitleBar_leftCustomView, 0);

            mMiddleType = typedArray.getInteger(R.styleable.CommonTitleBar_middleType, MIDDLE_VIEW_NONE);
            mMiddleText = typedArray.getString(R.styleable.CommonTitleBar_middleText);
            // Read as a plain integer and later applied in sp; 0 means keep the TextView's default
            // size.
            mMiddleSize = typedArray.getInteger(R.styleable.CommonTitleBar_middleTextSize, 0);
            mMiddleColor = typedArray.getColor(R.styleable.CommonTitleBar_middleTextColor, mMiddleColor);
            mMiddleViewId = typedArray.getResourceId(R.styleable.CommonTitleBar_middleCustomView, 0);

            mRightType = typedArray.getInteger(R.styleable.CommonTitleBar_rightType, RIGHT_VIEW_NONE);
            mRightICon = typedArray.getResourceId(R.styleable.CommonTitleBar_rightIcon, 0);
            mMarginRight = typedArray.getDimensionPixelSize(R.styleable.CommonTitleBar_marginRight, 0);
            mRightText = typedArray.getString(R.styleable.CommonTitleBar_rightText);
            mRightColor = typedArray.getColor(R.styleable.CommonTitleBar_rightTextColor, mRightColor);
            mRightSize = typedArray.getInteger(R.styleable.CommonTitleBar_rightTextSize, 0);
            mRightViewId = typedArray.getResourceId(R.styleable.CommonTitleBar_rightCustomView, 0);
            // Recycled only after all reads, since the TypedArray must not be used once recycled.
            typedArray.recycle();
        }
        // initMain must run first because every later step adds views to mRelativeLayout. The
        // bottom line is added last, so it draws above any part it overlaps.
        initMain(context);

        initLeft(context);
        initMiddle(context);
        initRight(context);
        initBottomLine(context);
    }

    private void initMain(Context context) {
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        mRelativeLayout = new RelativeLayout(context);
        this.addView(mRelativeLayout, layoutParams);
    }


    private void initBottomLine(Context context) {
        RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 1));
        // -1 is RelativeLayout.TRUE, the value a boolean rule expects.
        lineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        mBottomLine = new View(context);
        mRelativeLayout.addView(mBottomLine, lineParam);
    }

    private void initLeft(Context context) {
        // Removes the views from the layout and clears the references, so a later switch back to
        // IMAGE creates and adds fresh views.
        if (mLeftType == LEFT_VIEW_NONE) {
            removeLeftViews();
            return;
        }

        // Fresh params are built on each call, so a margin of 0 just leaves leftMargin at its
        // default 0.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (mMarginLeft != 0) {
            layoutParams.leftMargin = mMarginLeft;
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Any type other than NONE and IMAGE takes the custom branch. That branch needs a non-zero
        // mLeftViewId; with 0 it changes nothing and the current views stay.
        if (mLeftType == LEFT_VIEW_IMAGE) {
            if (mIvLeft == null) {
                mIvLeft = new ImageView(context);
                // Added without params; setLayoutParams below gives it the aligned, margined
                // params on every call.
                mRelativeLayout.addView(mIvLeft);
            }
            // A 0 icon keeps whatever background the view already has.
            if (mLeftIcon != 0) {
                mIvLeft.setBackgroundResource(mLeftIcon);
            }
            mIvLeft.setLayoutParams(layoutParams);

            if (null == mBtnLeft) {
                // Full height and 40dp wide, aligned left with no margin, so the tap area starts
                // at the edge even when the icon is indented by mMarginLeft.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip2px(context, 40), LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                mBtnLeft = new Button(context);
                mBtnLeft.setOnClickListener(this);
                mBtnLeft.setBackgroundColor(Color.TRANSPARENT);
                mRelativeLayout.addView(mBtnLeft, params);
            }

        } else if (mLeftViewId != 0) {
            // Clears the icon, the button and any earlier custom view, so only the new inflation
            // remains. A view obtained earlier from getLeftDiyView no longer belongs to the bar.
            removeLeftViews();
            // Inflated with a null root, so the layout's own root params are dropped and the
            // params built above are used instead.
            mLeftView = LayoutInflater.from(context).inflate(mLeftViewId, null);
            mLeftView.setOnClickListener(this);
            mRelativeLayout.addView(mLeftView, layoutParams);
        }
    }

    /** Removes the left views from the layout and clears their references. */
    private void removeLeftViews() {
        if (mIvLeft != null) {
            mRelativeLayout.removeView(mIvLeft);
            mIvLeft = null;
        }
        if (mBtnLeft != null) {
            mRelativeLayout.removeView(mBtnLeft);
            mBtnLeft = null;
        }
        if (mLeftView != null) {
            mRelativeLayout.removeView(mLeftView);
            mLeftView = null;
        }
    }

    /**
     * Shows the middle part as a text or an inflated view centred in the layout, or removes it for
     * NONE.
     */
    private void initMiddle(Context context) {
        if (mMiddleType == MIDDLE_VIEW_NONE) {
            if (mTvMiddle != null) {
                mRelativeLayout.removeView(mTvMiddle);
                mTvMiddle = null;
            }
            if (mMiddleView != null) {
                mRelativeLayout.removeView(mMiddleView);
                mMiddleView = null;
            }
            return;
        }
        // CENTER_IN_PARENT centres the part in the whole layout, however wide the left and right
        // parts are.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (mMiddleType == MIDDLE_VIEW_TEXT) {
            // Created once; its centring params are set only here, and later calls only update
            // text, size, colour and listener.
            if (mTvMiddle == null) {
                mTvMiddle = new TextView(context);
                mTvMiddle.setMaxLines(1);
                mTvMiddle.setGravity(Gravity.CENTER_HORIZONTAL);
                mTvMiddle.setEllipsize(TextUtils.TruncateAt.END);
                // Width is bounded between 100 and 140 dp; a longer title is cut to one line
                // ending with an ellipsis.
                mTvMiddle.setMinWidth(ScreenUtil.dip2px(context, 100));
                mTvMiddle.setMaxWidth(ScreenUtil.dip2px(context, 140));
                mRelativeLayout.addView(mTvMiddle, layoutParams);
            }

            // A null or empty value leaves the text already shown unchanged.
            if (!TextUtils.isEmpty(mMiddleText)) {
                mTvMiddle.setText(mMiddleText);
            }
            if (mMiddleSize != 0) {
                // Units are sp: a value of 18 shows as 18sp, scaled by the user's font setting.
                mTvMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMiddleSize);
            }
            // Colour is applied on every call and defaults to black.
            mTvMiddle.setTextColor(mMiddleColor);
            mTvMiddle.setOnClickListener(this);
        } else if (mMiddleViewId != 0) {
            // The middle custom view is reinflated on every call; the old one is removed first so
            // two never stack.
            if (mMiddleView != null) {
                mRelativeLayout.removeView(mMiddleView);
            }
            mMiddleView = LayoutInflater.from(context).inflate(mMiddleViewId, null);
            mMiddleView.setOnClickListener(this);
            mRelativeLayout.addView(mMiddleView, layoutParams);
        }
    }

    /**
     * Shows the right part as a text, an icon or an inflated view aligned to the right edge. Each
     * branch first removes the other two kinds.
     */
    private void initRight(Context context) {

        // As with left and middle, the references are also nulled here, so a later non-NONE type
        // creates fresh views.
        if (mRightType == RIGHT_VIEW_NONE) {
            if (mIvRight != null) {
                mRelativeLayout.removeView(mIvRight);
                mIvRight = null;
            }

            if (mTvRight != null) {
                mRelativeLayout.removeView(mTvRight);
                mTvRight = null;
            }

            if (mRightView != null) {
                mRelativeLayout.removeView(mRightView);
                mRightView = null;
            }
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The default of 0 means no margin, so the view sits flush with the right edge.
        if (mMarginRight != 0) {
            layoutParams.rightMargin = mMarginRight;
        }
        if (mRightType == RIGHT_VIEW_IMAGE) {
            if (mTvRight != null) {
                mRelativeLayout.removeView(mTvRight);
                mTvRight = null;
            }
            if (mRightView != null) {
                mRelativeLayout.removeView(mRightView);
                mRightView = null;
            }
            if (mIvRight == null) {
                mIvRight = new ImageView(context);
                // Added bare; setLayoutParams below applies alignment and margin on each call, so
                // a new margin reaches the icon.
                mRelativeLayout.addView(mIvRight);
            }
            if (mRightICon != 0) {
                mIvRight.setBackgroundResource(mRightICon);
            }
            mIvRight.setOnClickListener(this);
            mIvRight.setLayoutParams(layoutParams);

        } else if (mRightType == RIGHT_VIEW_TEXT) {
            if (mIvRight != null) {
                mRelativeLayout.removeView(mIvRight);
                mIvRight = null;
            }
            if (mRightView != null) {
                mRelativeLayout.removeView(mRightView);
                mRightView = null;
            }
            if (mTvRight == null) {
                mTvRight = new TextView(context);
                int padding = ScreenUtil.dip2px(context, 16);
                // Horizontal padding is converted from 16dp, while the vertical 5 is passed as raw
                // pixels.
                mTvRight.setPadding(padding, 5, padding, 5);
                mRelativeLayout.addView(mTvRight);
            }
            if (!TextUtils.isEmpty(mRightText)) {
                mTvRight.setText(mRightText);
            }
            if (mRightSize != 0) {
                // setTextSize(float) uses sp, the same unit as the middle text.
                mTvRight.setTextSize(mRightSize);
            }
            mTvRight.setTextColor(mRightColor);
            mTvRight.setOnClickListener(this);
            // Params are reapplied on each call, so margin changes reach the text view.
            mTvRight.setLayoutParams(layoutParams);
        } else if (mRightViewId != 0) {
            if (mIvRight != null) {
                mRelativeLayout.removeView(mIvRight);
                mIvRight = null;
            }
            if (mTvRight != null) {
                mRelativeLayout.removeView(mTvRight);
                mTvRight = null;
            }
            // The right custom view is inflated only once. Later changes to mRightViewId have no
            // effect unless the type changes first.
            if (null == mRightView) {
                mRightView = LayoutInflater.from(context).inflate(mRightViewId, null);
                mRightView.setOnClickListener(this);
                mRelativeLayout.addView(mRightView, layoutParams);
            }
        }
    }

    /**
     * Identifies the tapped view by identity, since View does not override equals, and reports the
     * matching code. A null field never matches. mIvLeft is not in the chain because taps land on
     * mBtnLeft. VdsAgent.onClick runs first, whether or not a listener is set.
     */
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (mTitleBarClickListener != null) {

            if (v.equals(mBtnLeft)) {
                mTitleBarClickListener.onClick(v, LEFT_IMAGE_CLICK);
            } else if (v.equals(mLeftView)) {
                mTitleBarClickListener.onClick(v, LEFT_CUSTOM_VIEW_CLICK);
            } else if (v.equals(mTvMiddle)) {
                mTitleBarClickListener.onClick(v, MIDDLE_TEXT_CLICK);
            } else if (v.equals(mMiddleView)) {
                mTitleBarClickListener.onClick(v, MIDDLE_CUSTOM_VIEW_CLICK);
            } else if (v.equals(mIvRight)) {
                mTitleBarClickListener.onClick(v, RIGHT_IMAGE_CLICK);
            } else if (v.equals(mTvRight)) {
                mTitleBarClickListener.onClick(v, RIGHT_TEXT_CLICK);
            } else if (v.equals(mRightView)) {
                mTitleBarClickListener.onClick(v, RIGHT_CUSTOM_VIEW_CLICK);
            }
        }
    }

    /**
     * Returns null unless a left custom view is shown. Later setter calls may replace the view
     * this returns.
     */
    public View getLeftDiyView() {
        return mLeftView;
    }

    public View getMiddleDiyView() {
        return mMiddleView;
    }

    public View getRightDiyView() {
        return mRightView;
    }

    /**
     * 返回左侧的图片，请谨慎使用
     *
     * @return
     */
    public ImageView getIvLeft() {
        return mIvLeft;
    }

    /**
     * 返回中间的文本对象，请谨慎使用
     *
     * @return
     */
    public TextView getTvMiddle() {
        return mTvMiddle;
    }

    /**
     * 返回右侧的图片对象，请谨慎使用
     *
     * @return
     */
    public ImageView getIvRight() {
        return mIvRight;
    }

    /**
     * 获取右侧的文本控件，请谨慎使用
     *
     * @return
     */
    public TextView getTvRight() {
        return mTvRight;
    }

    /**
     * 设置左边的类型
     *
     * @param leftType
     */
    public void setLeftType(int leftType) {
        // NONE removes the left views and drops their references; any other value rebuilds from
        // the stored settings.
        this.mLeftType = leftType;
        initLeft(getContext());
    }

    /**
     * 获取左边的类型
     *
     * @return
     */
    public int getLeftType() {
        return mLeftType;
    }

    /**
     * 设置左边的图标
     *
     * @param resId
     */
    public void setLeftIcon(int resId) {
        this.mLeftIcon = resId;
        // Forces IMAGE, so the icon shows even when the type was NONE.
        this.mLeftType = LEFT_VIEW_IMAGE;
        initLeft(getContext());
    }

    /**
     * 设置左边的边距
     *
     * @param marginLeft
     */
    public void setMarginLeft(int marginLeft) {
        this.mMarginLeft = marginLeft;
        // With a custom left view this reinflates it, because the custom branch always rebuilds.
        initLeft(getContext());
    }

    /**
     * 设置左边的自定义View
     *
     * @param viewId
     */
    public void setLeftViewId(int viewId) {
        // Does not change the type; the view appears only when the type is already neither NONE
        // nor IMAGE.
        this.mLeftViewId = viewId;
        initLeft(getContext());
    }

    /**
     * 设置中间的类型
     *
     * @param middleType
     */
    public void setMiddleType(int middleType) {
        this.mMiddleType = middleType;
        initMiddle(getContext());
    }

    /**
     * 获取中间的类型
     *
     * @return
     */
    public int getMiddleType() {
        return mMiddleType;
    }

    /**
     * 设置中间的文本内容
     *
     * @param middleText
     */
    public void setMiddleText(CharSequence middleText) {
        // Does not change the type; the text shows only when the middle type is TEXT.
        this.mMiddleText = middleText;
        initMiddle(getContext());
    }

    /**
     * 设置中间的文本大小
     *
     * @param middleSize
     */
    public void setMiddleTextSize(int middleSize) {
        this.mMiddleSize = middleSize;
        initMiddle(getContext());
    }

    /**
     * 设置中间的文本颜色
     *
     * @param middleColor
     */
    public void setMiddleTextColor(int middleColor) {
        this.mMiddleColor = middleColor;
        initMiddle(getContext());
    }

    /**
     * 设置中间自定义View
     *
     * @param middleViewId
     */
    public void setMiddleViewId(int middleViewId) {
        // Does not change the type; each call while the type is custom inflates a new view.
        this.mMiddleViewId = middleViewId;
        initMiddle(getContext());
    }

    /**
     * 设置右侧类型
     *
     * @param rightType
     */
    public void setRightType(int rightType) {
        this.mRightType = rightType;
        initRight(getContext());
    }

    /**
     * 获取右侧的类型
     *
     * @return
     */
    public int getRightType() {
        return mRightType;
    }

    /**
     * 设置右侧的图标资源文件ID
     *
     * @param rightICon
     */
    public void setRightICon(int rightICon) {
        // Used only when the right type is IMAGE; the type is not changed here.
        this.mRightICon = rightICon;
        initRight(getContext());
    }

    /**
     * 设置右侧的文本
     *
     * @param rightText
     */
    public void setRightText(String rightText) {
        this.mRightText = rightText;
        initRight(getContext());
    }

    /**
     * 设置右侧文本的字号
     *
     * @param rightSize
     */
    public void setRightTextSize(int rightSize) {
        this.mRightSize = rightSize;
        initRight(getContext());
    }

    /**
     * 设置右侧文本的颜色
     *
     * @param textColor
     */
    public void setRightTextColor(int textColor) {
        this.mRightColor = textColor;
        initRight(getContext());
    }

    /**
     * 设置右侧的自定义控件
     *
     * @param rightViewId
     */
    public void setRightViewId(int rightViewId) {
        this.mRightViewId = rightViewId;
        initRight(getContext());
    }

    /**
     * 设置右侧view的边距
     *
     * @param rightMargin
     */
    public void setMarginRight(int rightMargin) {
        this.mMarginRight = rightMargin;
        // An already inflated right custom view keeps its old params, so only the icon and the
        // text pick up the new margin.
        initRight(getContext());
    }

    /**
     * 设置底部线的颜色值
     *
     * @param color
     */
    public void setBottomLineColor(int color) {
        // mBottomLine exists from construction, so this can be called any time after the
        // constructor.
        mBottomLine.setBackgroundColor(color);
    }

    /**
     * 隐藏底部的线
     */
    public void hideBottomLine() {
        // Changes visibility and notifies VdsAgent only when the line is not already GONE, so
        // repeated calls do nothing.
        if (mBottomLine.getVisibility() != View.GONE) {
            mBottomLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mBottomLine, View.GONE);
        }
    }

    /**
     * 展示底部的线
     */
    public void showBottomLine() {
        if (mBottomLine.getVisibility() != View.VISIBLE) {
            mBottomLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mBottomLine, View.VISIBLE);
        }
    }

    /**
     * 获取底线控件
     *
     * @return
     */
    public View getBottomLine() {
        return mBottomLine;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    private int dip2px(Context context, float dipValue) {
        // A null context yields 0 instead of throwing.
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 40dp at density 2.0 gives 80.5,
        // cast to 80; 1dp at density 1.5 gives 2.0, cast to 2.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * id is one of the click codes 3 to 9. These share numbers with the type codes
     * (LEFT_IMAGE_CLICK and RIGHT_VIEW_CUSTOM are both 3), so a value alone does not tell which
     * set it came from.
     */
    public interface OnTitleBarClickListener {
        public void onClick(View view, int id);
    }
}

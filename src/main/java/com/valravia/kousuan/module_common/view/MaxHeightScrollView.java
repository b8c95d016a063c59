/*
 * A ScrollView whose height is capped at 63% of the screen height and which keeps its touch
 * gestures from its parent. onMeasure rewrites the height spec before ScrollView measures, and
 * dispatchTouchEvent stops ancestors from intercepting, so scrolling inside another scrolling
 * container stays in this view.
 */
package com.valravia.kousuan.module_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.valravia.android.base.utils.ScreenUtil;

public class MaxHeightScrollView extends ScrollView {
    private int maxHeight = Integer.MAX_VALUE;
    private Context mContext;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        maxHeight = (int) (ScreenUtil.getScreenSize(mContext).height * 0.63);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int mode = View.MeasureSpec.AT_MOST;
            //设置大小测量规格
            int specMode = View.MeasureSpec.getMode(heightMeasureSpec);
            // An UNSPECIFIED spec becomes AT_MOST maxHeight, and any other spec keeps its mode
            // with its size clamped: on a 2000px-tall screen (cap 1260) an EXACTLY 1500 spec
            // becomes EXACTLY 1260.
            int specSize = View.MeasureSpec.getSize(heightMeasureSpec);
            //设置最大值
            if (specMode == View.MeasureSpec.UNSPECIFIED) {
                specSize = maxHeight;
                specMode = mode;
            }
            //重置测量高度
            heightMeasureSpec = View.MeasureSpec
                    .makeMeasureSpec(Math.min(specSize, maxHeight), specMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Repeated on each of these actions so ancestors cannot take over the gesture at
                // any point; getParent() must not be null, so the view has to be attached.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

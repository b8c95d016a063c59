/*
 * A FrameLayout that passes each event reaching onInterceptTouchEvent to one optional
 * OnInterceptTouchListener, then lets FrameLayout decide whether to intercept.
 */
package com.valravia.android.base.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valravia.android.base.interfaces.IBaseLayout;
import com.valravia.android.base.interfaces.OnInterceptTouchListener;

public class BaseFrameLayout extends FrameLayout implements IBaseLayout {

    public BaseFrameLayout(Context context) {
        super(context);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A single listener is held; setting a new one replaces the old, and null turns the reports
     * off.
     */
    private OnInterceptTouchListener mOnInterceptTouchListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOnInterceptTouchListener != null) {
            // The listener's result is ignored, so it observes the event but cannot steal the
            // gesture from children.
            mOnInterceptTouchListener.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        mOnInterceptTouchListener = listener;
    }
}

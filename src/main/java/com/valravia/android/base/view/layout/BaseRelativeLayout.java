/*
 * A RelativeLayout that hands each event reaching onInterceptTouchEvent to one optional
 * OnInterceptTouchListener, then defers to RelativeLayout for the interception decision.
 */
package com.valravia.android.base.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.valravia.android.base.interfaces.IBaseLayout;
import com.valravia.android.base.interfaces.OnInterceptTouchListener;

public class BaseRelativeLayout extends RelativeLayout implements IBaseLayout {

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener at a time; each set replaces the previous one, and null disables the
     * reports.
     */
    private OnInterceptTouchListener mOnInterceptTouchListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOnInterceptTouchListener != null) {
            // Whatever the listener does with the event, the return value below still comes only
            // from RelativeLayout.
            mOnInterceptTouchListener.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        mOnInterceptTouchListener = listener;
    }
}

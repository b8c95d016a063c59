/*
 * A CoordinatorLayout that reports each event reaching onInterceptTouchEvent to one optional
 * OnInterceptTouchListener before the normal handling. The listener only observes: whether the
 * layout intercepts is still decided by CoordinatorLayout.
 */
package com.valravia.android.base.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valravia.android.base.interfaces.IBaseLayout;
import com.valravia.android.base.interfaces.OnInterceptTouchListener;

public class BaseCoordinatorLayout extends CoordinatorLayout implements IBaseLayout {

    public BaseCoordinatorLayout(Context context) {
        super(context);
    }

    public BaseCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is held: a later set replaces the earlier one, and setting null stops the
     * reports.
     */
    private OnInterceptTouchListener mOnInterceptTouchListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOnInterceptTouchListener != null) {
            // The result of this call is not used, so the listener cannot change interception.
            mOnInterceptTouchListener.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        mOnInterceptTouchListener = listener;
    }
}

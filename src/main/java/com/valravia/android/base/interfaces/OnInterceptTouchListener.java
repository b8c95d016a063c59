/*
 * Callback that gets a MotionEvent and returns a boolean to decide interception; it is registered
 * through IBaseLayout.setOnInterceptTouchListener.
 */
package com.valravia.android.base.interfaces;

import android.view.MotionEvent;

public interface OnInterceptTouchListener {
    boolean onInterceptTouchEvent(MotionEvent ev);
}

/*
 * Contract for a layout that accepts a listener to intercept its touch events.
 */
package com.valravia.android.base.interfaces;

public interface IBaseLayout {
    void setOnInterceptTouchListener(OnInterceptTouchListener listener);
}

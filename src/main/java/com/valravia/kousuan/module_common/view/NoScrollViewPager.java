/*
 * A ViewPager that never intercepts touch events, so drags over a page reach the page's own views
 * rather than being taken over for page switching.
 */
package com.valravia.kousuan.module_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 返回false不拦截触摸事件，禁止滑动切换
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}

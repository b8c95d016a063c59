/*
 * A ViewPager that takes over a gesture once it has moved clearly more sideways than vertically
 * since touch-down; otherwise ViewPager decides as usual.
 */
package com.valravia.kousuan.module_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class KSViewPager extends ViewPager {
    private static final String TAG = "KSViewPager";

    private float mLastMotionX, mLastMotionY;
    private boolean isHorizontal = true;
    /**
     * Pixels by which horizontal travel must exceed vertical travel before the pager intercepts.
     */
    private static final int MIN_SCROLL_HEIGHT = 8;

    public KSViewPager(Context context) {
        super(context);
    }

    public KSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The last-motion fields change only on ACTION_DOWN, so these are distances from
                // the down point. A down at (100,200) followed by a move to (130,210) gives 30 -
                // 10 = 20 > 8, so the pager intercepts.
                float xDiff = Math.abs(x - mLastMotionX);
                float yDiff = Math.abs(y - mLastMotionY);
                float interval = xDiff - yDiff;
                // intercept mostly-horizontal moves
                if (interval > MIN_SCROLL_HEIGHT) {
                    return true;
                }

                break;
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

}

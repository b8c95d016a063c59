package com.valravia.kousuan.module_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list placed in a horizontal pager page. It keeps the pager from taking its touches
 * until a drag is clearly horizontal, so slanted scrolls move the list instead of turning the
 * page.
 */
public class ViewPagerRecyclerView extends RecyclerView {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public ViewPagerRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ViewPagerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * super still handles every event, so the list scrolls as usual. Only the parent's
     * interception is switched.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Each gesture starts with the pager locked out, until the move checks release it.
                disallowParentIntercept(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Both distances are measured from the down point. With slop 8, dx 20 and dy 10
                // hands the drag back, while dx 20 and dy 25 keeps it in the list.
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // A clearly horizontal drag is handed back to the pager.
                if (dx > mTouchSlop && dx > dy) {
                    disallowParentIntercept(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Unlocks the parent at the end of the gesture, so the next gesture starts fresh.
                disallowParentIntercept(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void disallowParentIntercept(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }
}

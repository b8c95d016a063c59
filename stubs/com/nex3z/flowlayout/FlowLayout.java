/* Stand-in for nex3z FlowLayout (com.nex3z:flow-layout, not served): only the members this project calls. */
package com.nex3z.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit the
 * width. Children keep their margins; within a row they are centred vertically.
 */
public class FlowLayout extends ViewGroup {

    /** Row of each visible child from the last measure, and the rows' heights. */
    private final List<Integer> mChildRow = new ArrayList<>();
    private final List<Integer> mRowHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        // This stub reads no fl* attributes such as flChildSpacing, flRowSpacing or flRtl from
        // attrs; the library lays out with them.
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int rowLimit = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        mChildRow.clear();
        mRowHeights.clear();
        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;
        int totalHeight = 0;
        int row = 0;
        int childState = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                mChildRow.add(-1);
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            childState = combineMeasuredStates(childState, child.getMeasuredState());
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (rowWidth > 0 && rowWidth + w > rowLimit) {
                mRowHeights.add(rowHeight);
                totalHeight += rowHeight;
                widest = Math.max(widest, rowWidth);
                row++;
                rowWidth = 0;
                rowHeight = 0;
            }
            mChildRow.add(row);
            rowWidth += w;
            rowHeight = Math.max(rowHeight, h);
        }
        mRowHeights.add(rowHeight);
        totalHeight += rowHeight;
        widest = Math.max(widest, rowWidth);

        int width = resolveSizeAndState(Math.max(widest + getPaddingLeft() + getPaddingRight(),
                getSuggestedMinimumWidth()), widthMeasureSpec, childState);
        int height = resolveSizeAndState(Math.max(totalHeight + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight()), heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int currentRow = 0;
        for (int i = 0; i < getChildCount() && i < mChildRow.size(); i++) {
            View child = getChildAt(i);
            int row = mChildRow.get(i);
            if (row < 0 || child.getVisibility() == GONE) {
                continue;
            }
            while (currentRow < row) {
                y += mRowHeights.get(currentRow);
                x = getPaddingLeft();
                currentRow++;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int space = mRowHeights.get(row) - h - lp.topMargin - lp.bottomMargin;
            int top = y + lp.topMargin + Math.max(0, space / 2);
            int left = x + lp.leftMargin;
            child.layout(left, top, left + w, top + h);
            x = left + w + lp.rightMargin;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}

/*
 * Lays out exactly two TextView children: the second sits on the first's last line when it fits,
 * and otherwise drops below the first. onMeasure measures both children, decides between the two
 * cases, and records the result as margins in the second child's layout params. onLayout places
 * both children at the top-left padding corner, each shifted by its own margins. A layout pass
 * therefore depends on the preceding measure pass. Child 0 must be a TextView, and both children
 * need MarginLayoutParams; generateLayoutParams supplies these for children declared in XML.
 */
package com.valravia.kousuan.module_exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.android.base.utils.ScreenUtil;

/**
 * 两个TextView的流式布局
 * 第二个紧跟第一个的末行，放不下则换到下一行
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int width = widthSize - getPaddingLeft() - getPaddingRight();

        TextView leftTextView = (TextView) getChildAt(0);
        TextView rightTextView = (TextView) getChildAt(1);

        // Both children are measured against this view's own specs, without subtracting padding or
        // margins.
        measureChild(leftTextView, widthMeasureSpec, heightMeasureSpec);
        measureChild(rightTextView, widthMeasureSpec, heightMeasureSpec);
        MarginLayoutParams params = (MarginLayoutParams) rightTextView.getLayoutParams();

        // This holds the width of the first view's last line, not the space left over. Its text
        // layout is available because the view was just measured. The variable name
        // notwithstanding, it is a used width.
        float firstLineRemaining = leftTextView.getLayout().getLineWidth(leftTextView.getLineCount() - 1);
        params.leftMargin = ScreenUtil.dip2px(getContext(), 4);
        // A second view that is not visible counts as zero width, so it wraps only when the last
        // line alone overflows.
        int rightWidth = rightTextView.getVisibility() == VISIBLE ? rightTextView.getMeasuredWidth() + params.leftMargin : 0;
        if (firstLineRemaining + rightWidth > width) {
            int topMargin = ScreenUtil.dip2px(getContext(), 2);
            // On wrap, the second view starts 2 dp below the first, flush left, and the height is
            // the sum of both heights plus that gap.
            params.topMargin = topMargin + leftTextView.getMeasuredHeight();
            params.leftMargin = 0;
            height = leftTextView.getMeasuredHeight() + topMargin + rightTextView.getMeasuredHeight();
        } else {
            // Bottom-aligns the second view with the first view's last line. The margin goes
            // negative when the second view is taller.
            params.topMargin = leftTextView.getMeasuredHeight() - rightTextView.getMeasuredHeight();
            params.leftMargin = (int) firstLineRemaining + ScreenUtil.dip2px(getContext(), 8);
            height = leftTextView.getMeasuredHeight();
        }


        setMeasuredDimension(widthMeasureSpec, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();

        TextView leftTextView = (TextView) getChildAt(0);
        View rightTextView = getChildAt(1);

        layoutChild(left, top, leftTextView);
        // Both children start from the same padded origin, so all their offsets come from the
        // margins written in onMeasure.
        layoutChild(left, top, rightTextView);
    }

    private void layoutChild(int l, int t, View view) {
        MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
        int left = l + params.leftMargin;
        int top = t + params.topMargin;
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        view.layout(left, top, right, bottom);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Required so that the MarginLayoutParams casts in onMeasure and layoutChild succeed for
        // XML children.
        return new MarginLayoutParams(getContext(), attrs);
    }
}

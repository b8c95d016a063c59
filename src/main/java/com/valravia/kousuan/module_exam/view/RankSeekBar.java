/*
 * A canvas-drawn slider with five evenly spaced stops along a horizontal track, a drawable thumb,
 * and an optional text label under each stop. onLayout derives the stop spacing from the view
 * width. Drawing, touch handling and setBarIndex all use that spacing. Dragging moves the thumb
 * freely and enlarges it. On release or cancel the thumb snaps to the nearest stop, redraws, and
 * reports the stop index to the listener. getCount maps the selected index to a question count.
 */
package com.valravia.kousuan.module_exam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_exam.R;

import java.util.List;

/**
 * 自定义滑动条
 */
public class RankSeekBar extends View {

    private static final String TAG = "RankSeekBar";
    /**
     * Set equal to leftMargin in init, so the track sits as far below the top as it is inset from
     * each side.
     */
    private int lineY;
    private int barRadius;
    /**
     * Four times barRadius, which is 20 dp of inset at both ends of the track.
     */
    private int leftMargin;
    private Paint backPaint;
    private Paint barPaint;
    private Paint txtPaint;
    private Rect txtRect;
    private int smallRadius;
    private int gap;//两个点的距离
    private int mLineWidth; //线宽度
    private int mLineColor;
    private int drawableWidth;
    private int pointCount = 5; // 点的个数
    private Drawable mCurrentDrawable;
    /**
     * Scale applied to the thumb size and track stroke: 1 at rest and 1.5 while a finger is down
     * or moving.
     */
    private float barSize = 1f;
    /**
     * Selected stop, from 0 to pointCount - 1, found by rounding the thumb position to the nearest
     * stop.
     */
    private int barIndex;
    /**
     * Thumb centre x in pixels. It follows the finger during a drag and sits on a stop otherwise.
     */
    private int barX;
    private int txtY;
    private List<String> strs;
    /**
     * getCount maps index i to entry i, so the array has one entry per stop.
     */
    private int[] questionCount = {10, 20, 30, 60, 100};
    private OnCheckChangerListener onCheckChangerListener;

    public RankSeekBar(Context context) {
        super(context);
        init(context);
    }

    public RankSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mCurrentDrawable = getContext().getResources().getDrawable(R.drawable.icon_seek_bar);
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLineWidth = ScreenUtil.dip2px(context, 2);
        pointCount = 5;
        smallRadius = ScreenUtil.dip2px(context, 2);
        barRadius = ScreenUtil.dip2px(context, 5);
        drawableWidth = ScreenUtil.dip2px(context, 28);
        leftMargin = barRadius * 4;
        barX = lineY = leftMargin;
        // Labels sit 39 dp below the track line. With the 20 dp inset, txtY is 59 dp.
        txtY = lineY + ScreenUtil.dip2px(context, 39);
        backPaint.setStrokeWidth(mLineWidth);
        backPaint.setColor(Color.parseColor("#F2F2F2"));

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStrokeWidth(ScreenUtil.dip2px(context, 5));
        barPaint.setColor(Color.parseColor("#22CC65"));

        txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        txtRect = new Rect();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackGround(canvas);
        drawBar(canvas);
        drawText(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: width 340 px with leftMargin 40 px gives gap (340 - 80) / 4 = 65, placing the
        // stops at 40, 105, 170, 235 and 300.
        gap = (int) ((float) (getWidth() - leftMargin * 2) / (pointCount - 1));
        // Places the thumb back on the selected stop with the new gap after a size change.
        barX = barIndex * gap + leftMargin;
    }

    private void drawText(Canvas canvas) {
        if (strs != null && strs.size() != 0) {
            for (int i = 0; i < strs.size(); i++) {
                String s = strs.get(i);
                boolean isCurrent = barIndex == i;
                txtPaint.setColor(Color.parseColor(isCurrent ? "#212121" : "#696E80"));
                txtPaint.setTextSize(ScreenUtil.sp2px(getContext(), isCurrent ? 14 : 12));
                txtPaint.getTextBounds(s, 0, s.length(), txtRect);
                // Centres each label horizontally on its stop and draws its baseline half a text
                // height above txtY. The selected label uses 14 sp and the others 12 sp.
                canvas.drawText(s, leftMargin + i * gap - txtRect.width() / 2, txtY - txtRect.height() / 2, txtPaint);
            }
        }
    }

    private void drawBar(Canvas canvas) {
        float barWidth = drawableWidth * barSize;
        mCurrentDrawable.setBounds(0, 0, (int) barWidth, (int) barWidth);
        // Keeps the thumb centre within the track ends even if barX was set outside them.
        if (barX < leftMargin) {
            barX = leftMargin;
        } else if (barX > getWidth() - leftMargin) {
            barX = getWidth() - leftMargin;
        }
        int save = canvas.save();
        // Moves the canvas so the square drawable is centred on barX, 2 dp below the track line.
        canvas.translate(barX - barWidth / 2, lineY + ScreenUtil.dip2px(getContext(), 2) - barWidth / 2);
        mCurrentDrawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    private void drawBackGround(Canvas canvas) {
        // The track stroke grows with barSize, so it thickens while the thumb is pressed.
        backPaint.setStrokeWidth(mLineWidth * barSize);
        backPaint.setColor(Color.parseColor("#F2F2F2"));
        canvas.drawLine(leftMargin, lineY, getWidth() - leftMargin, lineY, backPaint);

        for (int i = 0; i < pointCount; i++) {
            backPaint.setColor(Color.parseColor("#E3E3E5"));
            canvas.drawCircle(leftMargin + gap * i, lineY, ScreenUtil.dip2px(getContext(), 4), backPaint);
        }
    }

    public int getCount() {
        // barIndex must lie within the array's five entries. setBarIndex does not range-check it.
        return questionCount[barIndex];
    }

    public int getBarIndex() {
        return barIndex;
    }

    public void setBarIndex(int barIndex) {
        this.barIndex = barIndex;
        // Before the first layout gap is 0, so barX starts at leftMargin. onLayout later
        // recomputes it from barIndex.
        barX = barIndex * gap + leftMargin;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        Logger.d(TAG, "onTouchEvent----->" + eventX + "eventAction----->" + event.getAction());
        if (eventX < leftMargin) {
            barX = leftMargin;
        } else if (eventX > getWidth() - leftMargin) {
            barX = getWidth() - leftMargin;
        } else {
            barX = (int) eventX;
        }
        // Rounds to the nearest stop. With gap 65 and leftMargin 40, x = 140 gives (100 + 32) / 65
        // = 2.
        barIndex = ((barX - leftMargin) + gap / 2) / gap;

        barSize = 1f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from intercepting later events, so a drag is not taken over by
                // a scrolling parent. With no break, DOWN falls through to the MOVE handling and
                // also enlarges the thumb.
                this.getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                barSize = 1.5f;
                // Redraws only while the finger is within the track. Outside it, barX is clamped
                // but not redrawn until the next in-range event.
                if (eventX >= leftMargin && eventX < getWidth() - leftMargin) {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The listener is called on every release or cancel, even when the index did not
                // change.
                barX = barIndex * gap + leftMargin;
                invalidate();
                if (onCheckChangerListener != null) {
                    onCheckChangerListener.onCheckChange(barIndex);
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so this view keeps the whole gesture.
        return true;
    }

    public void setTextList(List<String> list) {
        // The list is only stored here and appears on the next draw. Label i is placed under stop
        // i.
        strs = list;
    }


    public interface OnCheckChangerListener {
        void onCheckChange(int index);
    }

    public void setOnCheckChangerListener(OnCheckChangerListener onCheckChangerListener) {
        this.onCheckChangerListener = onCheckChangerListener;
    }
}

package com.valravia.kousuan.module_common.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Handwriting canvas. Each stroke is drawn as a path and kept as a list of {x, y} points, so the
 * written answer can be handed to the recognizer (getInputDotInfo) and saved (getDrawPathDots).
 * Listeners hear when a stroke starts, moves and ends.
 */
public class DrawView extends View {

    public interface ActionOnKeyListener {
        void actionUp();

        void actionDown();

        void actionMove();
    }

    private final Paint mPaint;
    private final List<Path> mPaths = new ArrayList<>();
    /**
     * Listeners are unique, and adding the same one twice has no effect.
     */
    private final List<ActionOnKeyListener> mListeners = new ArrayList<>();
    /**
     * A new list is made on clear, so lists already handed out keep their strokes.
     */
    private ArrayList<ArrayList<float[]>> mDrawPathDots = new ArrayList<>();
    private Path mCurrentPath;
    private ArrayList<float[]> mCurrentDots;
    private float mLastX;
    private float mLastY;
    private boolean mCanDraw = true;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(10);
    }

    public void setStrokeWidth(float width) {
        mPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCanDraw(boolean canDraw) {
        mCanDraw = canDraw;
    }

    public void addActionUpListener(ActionOnKeyListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanDraw) {
            // Returning false while drawing is disabled lets the touch go to the parent. No stroke
            // is started.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every down starts a new stroke. The path, its point list and the stroke list
                // grow together, so the indexes line up.
                mCurrentPath = new Path();
                mCurrentPath.moveTo(x, y);
                mPaths.add(mCurrentPath);
                mCurrentDots = new ArrayList<>();
                mCurrentDots.add(new float[]{x, y});
                mDrawPathDots.add(mCurrentDots);
                mLastX = x;
                mLastY = y;
                invalidate();
                // Iterating over a copy lets a listener add listeners during the callback without
                // a concurrent modification error.
                for (ActionOnKeyListener listener : new ArrayList<>(mListeners)) {
                    listener.actionDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move, up or cancel with no stroke in progress is ignored. This covers events
                // after clearCanvas and gestures whose down was refused.
                if (mCurrentPath == null) {
                    return false;
                }
                // Points batched into this event are added first, so fast strokes keep their
                // shape.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addPoint(x, y);
                invalidate();
                for (ActionOnKeyListener listener : new ArrayList<>(mListeners)) {
                    listener.actionMove();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentPath == null) {
                    return false;
                }
                // Repeating the last point is skipped, so a tap keeps a single point.
                if (x != mLastX || y != mLastY) {
                    addPoint(x, y);
                }
                // The smoothed curve stops halfway to the last point, so this line reaches it.
                mCurrentPath.lineTo(x, y);
                // Clearing the stroke here makes later moves without a new down do nothing.
                mCurrentPath = null;
                mCurrentDots = null;
                invalidate();
                for (ActionOnKeyListener listener : new ArrayList<>(mListeners)) {
                    listener.actionUp();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only called while a stroke is in progress, because it uses mCurrentPath and mCurrentDots.
     */
    private void addPoint(float x, float y) {
        // Smooth the line through the midpoints of successive points.
        mCurrentPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
        mCurrentDots.add(new float[]{x, y});
        mLastX = x;
        mLastY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPaths(canvas);
    }

    private void drawPaths(Canvas canvas) {
        for (Path path : mPaths) {
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * Removes every stroke; a stroke in progress ends here too.
     */
    public void clearCanvas() {
        // A stroke in progress is dropped, so the up event that ends it is ignored.
        mPaths.clear();
        mDrawPathDots = new ArrayList<>();
        mCurrentPath = null;
        mCurrentDots = null;
        invalidate();
    }

    /**
     * @return the strokes written since the last clear, each a list of {x, y} points
     */
    public ArrayList<ArrayList<float[]>> getDrawPathDots() {
        // This is the live list and not a copy. It keeps growing with new strokes until the next
        // clear.
        return mDrawPathDots;
    }

    /**
     * A snapshot of the strokes since the last clear, for the recognizer.
     */
    public DotInfo getInputDotInfo() {
        // Two strokes of 3 and 2 points give pathCounts {3, 2}, 5 points in total and 10 floats in
        // dotes.
        int pathCount = mDrawPathDots.size();
        int[] pathCounts = new int[pathCount];
        int total = 0;
        for (int i = 0; i < pathCount; i++) {
            pathCounts[i] = mDrawPathDots.get(i).size();
            total += pathCounts[i];
        }
        // The arrays are new on each call, so the snapshot does not change with later strokes.
        float[] dotes = new float[total * 2];
        int index = 0;
        for (ArrayList<float[]> stroke : mDrawPathDots) {
            for (float[] dot : stroke) {
                dotes[index++] = dot[0];
                dotes[index++] = dot[1];
            }
        }
        return new DotInfo(dotes, pathCounts, pathCount);
    }

    /**
     * The strokes alone on a transparent bitmap of the view's size, without the background; null
     * before the view has been laid out.
     */
    public Bitmap getNoneBackgroundBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // Only the paths are drawn, so the background and anything else in onDraw are left out.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawPaths(new Canvas(bitmap));
        return bitmap;
    }
}

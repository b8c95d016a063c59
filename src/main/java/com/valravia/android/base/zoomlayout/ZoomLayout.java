package com.valravia.android.base.zoomlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose (single) child can be pinch-zoomed between {@link #getMinScale()} and
 * {@link #getMaxScale()}, dragged while zoomed in and zoomed by double tap (by default through
 * {@link ZoomOnDoubleTapListener}). Taps that are no gesture still reach the child, which is
 * drawn and hit-tested through its scale and translation.
 */
public class ZoomLayout extends FrameLayout {

    /**
     * Duration of animated zooms, in milliseconds.
     */
    private static final long ANIMATION_DURATION = 250;

    /**
     * Told about double taps; return true when the tap was handled.
     */
    public interface OnDoubleTapListener {
        boolean onDoubleTap(ZoomLayout view, TapInfo info);
    }

    /**
     * Where a tap happened, in this layout's coordinates and relative to the content (0..1).
     */
    public static class TapInfo {
        private final float mX;
        private final float mY;
        private final float mRelativeX;
        private final float mRelativeY;
        /**
         * True only when the tap falls within the content's bounds. The relative values then lie
         * in 0..1; outside them they may be negative or above 1.
         */
        private final boolean mContentClicked;

        TapInfo(float x, float y, float relativeX, float relativeY, boolean contentClicked) {
            mX = x;
            mY = y;
            mRelativeX = relativeX;
            mRelativeY = relativeY;
            mContentClicked = contentClicked;
        }

        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }

        public float getRelativeX() {
            return mRelativeX;
        }

        public float getRelativeY() {
            return mRelativeY;
        }

        public boolean isContentClicked() {
            return mContentClicked;
        }
    }

    /**
     * The scale is kept between mMinScale and mMaxScale. The translations are pixel offsets from
     * the content's laid-out position.
     */
    private float mScale = 1f;
    private float mMinScale = 1f;
    private float mMaxScale = 3f;
    private float mTranslateX;
    private float mTranslateY;
    private boolean mAllowZoom = true;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private boolean mInGesture;
    private boolean mChildCancelled;
    private ValueAnimator mAnimator;
    private final List<OnDoubleTapListener> mOnDoubleTapListeners = new ArrayList<>();

    public ZoomLayout(Context context) {
        super(context);
        init(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning false makes the detector ignore this pinch altogether.
                if (!mAllowZoom) {
                    return false;
                }
                // Stops a running animated zoom so it does not overwrite the pinch.
                cancelAnimation();
                mInGesture = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous event, so it is multiplied in and
                // the result is clamped each time.
                float target = NumberUtils.clamp(mMinScale, mScale * detector.getScaleFactor(), mMaxScale);
                applyScale(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No panning during a pinch or at the minimum scale. Returning false leaves the
                // event from starting a gesture, so the child keeps it.
                if (mScaleDetector.isInProgress() || mScale <= mMinScale) {
                    return false;
                }
                mInGesture = true;
                // The distances are previous minus current position, so they are subtracted to
                // follow the finger.
                mTranslateX -= distanceX;
                mTranslateY -= distanceY;
                clampAndApply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mAllowZoom) {
                    return false;
                }
                TapInfo info = getTapInfo(e.getX(), e.getY());
                boolean handled = false;
                // Iterates a copy so a listener may add or remove listeners during the call. Every
                // listener is told, even after one has handled the tap.
                for (OnDoubleTapListener listener : new ArrayList<>(mOnDoubleTapListeners)) {
                    handled |= listener.onDoubleTap(ZoomLayout.this, info);
                }
                return handled;
            }
        });
        // Installs the default double-tap zoom. clearOnDoubleTapListeners also removes it.
        addOnDoubleTapListener(new ZoomOnDoubleTapListener(false));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detectors see every event, including those also passed on to the child.
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (mInGesture) {
            // A zoom or drag owns the touch; the child gets one cancel.
            if (!mChildCancelled) {
                mChildCancelled = true;
                // The cancel is a copy of the current event, so it keeps its coordinates. Obtained
                // events must be recycled.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
        } else {
            super.dispatchTouchEvent(ev);
        }
        // The flags are reset at the end of each touch stream, so the next gesture reaches the
        // child again.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mInGesture = false;
            mChildCancelled = false;
        }
        // Always consumes the stream so the detectors keep getting every move, even when the child
        // takes none.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The content's size or position may have changed, so the translation is re-clamped.
        clampAndApply();
    }

    public float getScale() {
        return mScale;
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
        // Keeps min <= max: a minimum above the maximum lifts the maximum with it.
        if (mMaxScale < mMinScale) {
            mMaxScale = mMinScale;
        }
        // Pulls the current scale into the new range at once, without animation.
        setScale(NumberUtils.clamp(mMinScale, mScale, mMaxScale), false);
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
        // Keeps min <= max: a maximum below the minimum lowers the minimum with it.
        if (mMinScale > mMaxScale) {
            mMinScale = mMaxScale;
        }
        setScale(NumberUtils.clamp(mMinScale, mScale, mMaxScale), false);
    }

    public boolean isAllowZoom() {
        return mAllowZoom;
    }

    public void setAllowZoom(boolean allowZoom) {
        mAllowZoom = allowZoom;
    }

    /**
     * Zooms about the centre of this layout.
     */
    public void setScale(float scale, boolean animate) {
        setScale(scale, getWidth() / 2f, getHeight() / 2f, animate);
    }

    /**
     * Zooms keeping the content point under (focusX, focusY), in this layout's coordinates, in
     * place.
     */
    public void setScale(float scale, final float focusX, final float focusY, boolean animate) {
        final float target = NumberUtils.clamp(mMinScale, scale, mMaxScale);
        cancelAnimation();
        // With no animation or no change, the scale is applied directly, which still re-clamps the
        // translation.
        if (!animate || NumberUtils.isEqual(target, mScale)) {
            applyScale(target, focusX, focusY);
            return;
        }
        // Starts from the current scale; every frame zooms about the same focus point.
        mAnimator = ValueAnimator.ofFloat(mScale, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyScale((float) animation.getAnimatedValue(), focusX, focusY);
            }
        });
        mAnimator.start();
    }

    public void addOnDoubleTapListener(OnDoubleTapListener listener) {
        if (listener != null && !mOnDoubleTapListeners.contains(listener)) {
            mOnDoubleTapListeners.add(listener);
        }
    }

    public void removeOnDoubleTapListener(OnDoubleTapListener listener) {
        mOnDoubleTapListeners.remove(listener);
    }

    public void clearOnDoubleTapListeners() {
        mOnDoubleTapListeners.clear();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void applyScale(float scale, float focusX, float focusY) {
        View content = getContent();
        if (content == null) {
            // With no child the scale is only stored; clampAndApply applies it once a child is
            // laid out.
            mScale = scale;
            return;
        }
        // The content point under the focus before the change stays under it afterwards.
        float contentX = (focusX - content.getLeft() - mTranslateX) / mScale;
        float contentY = (focusY - content.getTop() - mTranslateY) / mScale;
        mScale = scale;
        mTranslateX = focusX - content.getLeft() - contentX * mScale;
        mTranslateY = focusY - content.getTop() - contentY * mScale;
        clampAndApply();
    }

    /**
     * Keeps the zoomed content covering the layout where it is larger than it, and centred on its
     * laid-out position where it is smaller.
     */
    private void clampAndApply() {
        View content = getContent();
        if (content == null) {
            return;
        }
        mTranslateX = clampTranslation(mTranslateX, content.getLeft(), content.getWidth(), getWidth());
        mTranslateY = clampTranslation(mTranslateY, content.getTop(), content.getHeight(), getHeight());
        // The translation formulas assume scaling about the content's top-left corner.
        content.setPivotX(0);
        content.setPivotY(0);
        content.setScaleX(mScale);
        content.setScaleY(mScale);
        content.setTranslationX(mTranslateX);
        content.setTranslationY(mTranslateY);
    }

    private float clampTranslation(float translation, int start, int size, int viewSize) {
        float scaled = size * mScale;
        // Content no larger than the layout is centred on its laid-out centre. For example, a
        // 200px child at scale 0.5 is 100px wide and gets translation 100 - 50 = 50.
        if (scaled <= viewSize) {
            float centre = start + size / 2f;
            return centre - scaled / 2f - start;
        }
        // Larger content has its on-screen start kept between viewSize - scaled and 0, so no gap
        // shows. For example, a 400px layout with content at scale 2 (800px) allows starts from
        // -400 to 0.
        float visualStart = NumberUtils.clamp(viewSize - scaled, start + translation, 0);
        return visualStart - start;
    }

    private TapInfo getTapInfo(float x, float y) {
        View content = getContent();
        // A zero-size child would divide by zero below, so the tap is reported as missing the
        // content.
        if (content == null || content.getWidth() == 0 || content.getHeight() == 0) {
            return new TapInfo(x, y, 0, 0, false);
        }
        // Inverse of the transform set in clampAndApply: first undo the translation, then the
        // scale.
        float contentX = (x - content.getLeft() - mTranslateX) / mScale;
        float contentY = (y - content.getTop() - mTranslateY) / mScale;
        float relativeX = contentX / content.getWidth();
        float relativeY = contentY / content.getHeight();
        boolean inside = relativeX >= 0 && relativeX <= 1 && relativeY >= 0 && relativeY <= 1;
        return new TapInfo(x, y, relativeX, relativeY, inside);
    }
}

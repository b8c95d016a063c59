/*
 * A text view that shows a running count of seconds and separately measures the wall-clock time it
 * spent running. The tick runnable adds one second to mNow every 1000ms and renders it with
 * DateUtils.formatElapsedTime. mTotalTime grows by the elapsed milliseconds each time running
 * stops. Running needs start() or setStarted(true), a visible window and isShown(). Every
 * visibility callback re-evaluates this through updateRunning, so the count pauses and resumes on
 * its own.
 */
package com.valravia.kousuan.module_common.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

import androidx.appcompat.widget.AppCompatTextView;

public class TimerChronometer extends AppCompatTextView {
    private static final String TAG = "TimerChronometer";
    private static final int HOUR_IN_SEC = 3600;
    private static final int MIN_IN_SEC = 60;


    public interface OnChronometerTickListener {

        void onChronometerTick(TimerChronometer chronometer);
    }

    private long mNow;
    private long mStartTime;
    private long mTotalTime;
    private boolean mStarted;
    private boolean mRunning;
    private boolean mVisible;
    private String mFormat;
    /**
     * The displayed count grows by one for each delivered tick rather than from the clock, and it
     * continues from its last value after a pause.
     */
    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                mNow = mNow + 1;
                updateText(mNow);
                dispatchChronometerTick();
                postDelayed(mTickRunnable, 1000);
            }
        }
    };

    private OnChronometerTickListener mOnChronometerTickListener;

    public TimerChronometer(Context context) {
        this(context, null);
    }

    public TimerChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mNow = 0;
        mTotalTime = 0;
        mStartTime = 0;
        updateText(0);
    }

    private void updateText(long now) {
        mNow = now;
        setText(DateUtils.formatElapsedTime(mNow));
    }

    private void updateRunning() {
        // Only transitions act: on entry a clock segment starts and the first tick is posted one
        // second out; on exit the segment's milliseconds go into mTotalTime and pending ticks are
        // removed.
        boolean running = mVisible && mStarted && isShown();
        if (running != mRunning) {
            if (running) {
                mStartTime = 0;
                mStartTime = System.currentTimeMillis();
                updateText(mNow);
                dispatchChronometerTick();
                postDelayed(mTickRunnable, 1000);
            } else {
                mTotalTime = mTotalTime + (System.currentTimeMillis() - mStartTime);
                mStartTime = 0;
                removeCallbacks(mTickRunnable);
            }
            mRunning = running;
        }
    }

    public void start() {
        mStarted = true;
        updateRunning();
    }

    public void stop() {
        mStarted = false;
        updateRunning();
    }

    public void setStarted(boolean started) {
        mStarted = started;
        updateRunning();
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        updateRunning();
    }

    /**
     * mVisible is left as it is here; isShown() inside updateRunning picks up a visibility change
     * on this view or an ancestor.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateRunning();
    }

    /**
     * Default implementation to do the call to the listener.
     */
    void dispatchChronometerTick() {
        if (mOnChronometerTickListener != null) {
            mOnChronometerTickListener.onChronometerTick(this);
        }
    }

    public void setOnChronometerTickListener(
            OnChronometerTickListener listener) {
        mOnChronometerTickListener = listener;
    }

    public OnChronometerTickListener getOnChronometerTickListener() {
        return mOnChronometerTickListener;
    }

    /**
     * 将传递的整数间隔格式化为可以在UI中显示的字符串.
     *
     * @param value 间隔的值，以秒为单位
     * @return 返回h/m/s格式的字符串
     */
    private static String formatDuration(final long value) {
        // Splits seconds into hours, minutes and seconds and leaves out zero parts: 3725 gives
        // 1小时2分5秒, 3600 gives 1小时 and 0 gives an empty string; a negative value is formatted as
        // its absolute value.
        int duration = (int) value;
        int h = 0;
        int m = 0;
        int s;

        if (duration < 0) {
            duration = -duration;
        }
        if (duration >= HOUR_IN_SEC) {
            h = duration / HOUR_IN_SEC;
            duration -= h * HOUR_IN_SEC;
        }
        if (duration >= MIN_IN_SEC) {
            m = duration / MIN_IN_SEC;
            duration -= m * MIN_IN_SEC;
        }
        s = duration;

        StringBuilder durationString = new StringBuilder();
        if(h > 0) {
            durationString.append(h).append("小时");

        }
        if(m > 0) {
            durationString.append(m).append("分");

        }
        if(s > 0) {
            durationString.append(s).append("秒");
        }
        return durationString.toString();

    }

    /**
     * Returns only completed running segments, so during a run the current segment is not
     * included; the int cast wraps once the total passes Integer.MAX_VALUE milliseconds.
     */
    public int getTimeMilliSecond() {
        return (int) mTotalTime;
    }

    @Override
    public CharSequence getContentDescription() {

        // Uses the same completed-segment total in whole seconds, not the displayed tick count.
        return formatDuration(mTotalTime / 1000);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return Chronometer.class.getName();
    }

}

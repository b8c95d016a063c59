package com.valravia.android.base.click;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * A View.OnClickListener that drops repeated clicks within {@link #MIN_CLICK_INTERVAL} ms (unless
 * quick clicks are allowed), reports a click statistics event and guards the callback against
 * exceptions.
 */
public class BaseClickListener implements View.OnClickListener {

    private static final String TAG = BaseClickListener.class.getSimpleName();
    public static final long MIN_CLICK_INTERVAL = 500;

    private final Context mContext;
    private final boolean mQuickClick;
    private final String mEventId;
    private final OnClickListener mListener;
    private long mLastClickTime;

    public BaseClickListener(Context context, OnClickListener listener) {
        this(context, false, null, listener);
    }

    public BaseClickListener(Context context, String eventId, OnClickListener listener) {
        this(context, false, eventId, listener);
    }

    public BaseClickListener(Context context, boolean quickClick, OnClickListener listener) {
        this(context, quickClick, null, listener);
    }

    /**
     * @param quickClick true lets every click through, false ignores clicks that follow the last
     *                   one within MIN_CLICK_INTERVAL
     * @param eventId    click statistics event id, may be null
     */
    public BaseClickListener(Context context, boolean quickClick, String eventId, OnClickListener listener) {
        mContext = context;
        mQuickClick = quickClick;
        mEventId = eventId;
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // mLastClickTime starts at 0, so the first click always passes. A dropped click does not
        // move the window, which runs from the last accepted click: with clicks at 0, 300 and 600
        // ms, the one at 300 is dropped and the one at 600 passes.
        if (!mQuickClick && now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        // This is stored before the callback runs, so a callback that throws still starts the 500
        // ms window.
        mLastClickTime = now;
        String result = null;
        if (mListener != null) {
            try {
                result = mListener.onClick(v);
            } catch (Exception e) {
                Logger.e(TAG, "onClick failed", e);
                CrashReport.postCatchedException(e);
            }
        }
        // A fixed event id wins over the returned one. If the callback threw, result stays null
        // and only a fixed id is reported.
        String eventId = !TextUtils.isEmpty(mEventId) ? mEventId : result;
        if (!TextUtils.isEmpty(eventId)) {
            // Falls back to the view's context when the listener was built with a null context.
            StatisticsManager.onClick(mContext != null ? mContext : v.getContext(), eventId);
        }
    }
}

package com.valravia.android.base.click;

import android.view.View;

/**
 * Click callback used with {@link BaseClickListener}. It may throw; the wrapper catches and logs
 * the failure. A non-empty return value is reported as the click's statistics event id when the
 * wrapper was given none.
 */
public interface OnClickListener {
    /**
     * Return null or an empty string to report no event.
     */
    String onClick(View v) throws Exception;
}

package com.valravia.kousuan.module_exam.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout that does not scroll by itself, for lists placed inside a scroll view
 * (the rank list), which then scrolls them as a whole.
 */
public class MyLinearLayout extends LinearLayoutManager {

    public MyLinearLayout(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}

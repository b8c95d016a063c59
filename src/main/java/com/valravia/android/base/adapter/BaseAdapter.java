package com.valravia.android.base.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valravia.android.base.utils.Logger;

import java.util.List;

/**
 * BaseQuickAdapter whose item binding may throw: a failing item is logged and left as it is
 * instead of taking the list down.
 */
public abstract class BaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private static final String TAG = BaseAdapter.class.getSimpleName();

    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(K helper, T item) {
        // Any Exception thrown by bindView is caught, but Errors still propagate. The row keeps
        // whatever its holder already showed, which may be a recycled item's content.
        try {
            bindView(helper, item);
        } catch (Exception e) {
            Logger.e(TAG, "bindView failed at " + helper.getLayoutPosition(), e);
        }
    }

    protected abstract void bindView(K helper, T item) throws Exception;
}

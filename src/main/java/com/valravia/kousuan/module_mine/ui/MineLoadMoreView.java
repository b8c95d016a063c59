/*
 * Supplies the load-more footer for a list adapter by inflating one layout as the root. Each load
 * state (loading, complete, end, failed) is a child view of that layout, looked up by id through
 * the holder.
 */
package com.valravia.kousuan.module_mine.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.kousuan.module_mine.R;
import com.valravia.library.adapter.base.loadmore.BaseLoadMoreView;
import com.valravia.library.adapter.base.viewholder.BaseViewHolder;

public class MineLoadMoreView extends BaseLoadMoreView {

    private String mLoadingEnd;



    @Override
    public View getRootView(ViewGroup parent) {
        // attachToRoot is false, so the inflater leaves adding the row to the parent to its
        // caller.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_error_book_view_load_more, parent, false);
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return holder.getView(R.id.mine_error_book_load_more_loading_view);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return holder.getView(R.id.mine_error_book_load_more_load_complete_view);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        // A null or empty text keeps the layout's own end text. A set value is applied only when
        // the end view is requested, so setLoadingEnd must come before that request.
        if (!TextUtils.isEmpty(mLoadingEnd)){
            holder.setText(R.id.mine_error_book_load_more_load_end_tv, mLoadingEnd);
        }
        return holder.getView(R.id.mine_error_book_load_more_load_end_view);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return holder.getView(R.id.mine_error_book_load_more_load_fail_view);
    }

    public void setLoadingEnd(String text){
        mLoadingEnd = text;
    }
}

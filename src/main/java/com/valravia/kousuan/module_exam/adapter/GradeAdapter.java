/*
 * Shows grades as radio buttons, three per row, with a single checked position kept in
 * currentItem.
 */
package com.valravia.kousuan.module_exam.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.valravia.android.base.adapter.BaseAdapter;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.model.GradeDetail;
import com.valravia.kousuan.module_exam.R;
import com.chad.library.adapter.base.BaseViewHolder;

public class GradeAdapter extends BaseAdapter<GradeDetail, BaseViewHolder> {
    private int currentItem = 0;

    public GradeAdapter() {
        super(R.layout.item_grade);
    }

    @Override
    protected void bindView(BaseViewHolder holder, GradeDetail item) throws Exception {
        holder.setText(R.id.rb_item_grade, item.getBeanName());
        ((RadioButton) holder.itemView).setChecked(holder.getLayoutPosition() == currentItem);
    }

    @Override
    protected View getItemView(int position, ViewGroup viewGroup) {
        // three grades per row
        int width = (ScreenUtil.getScreenSize(mContext).width - ScreenUtil.dip2px(mContext, 20.0F)) / 3
                - ScreenUtil.dip2px(mContext, 12.0F);
        View view = super.getItemView(position, viewGroup);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        return view;
    }

    public void setCurrentItem(int currentItem) {
        int oldItem = this.currentItem;
        // Picking the same position does nothing. Otherwise only the old and new rows are rebound,
        // so the check mark moves without a full refresh.
        if (currentItem == oldItem) {
            return;
        }
        this.currentItem = currentItem;
        notifyItemChanged(oldItem);
        notifyItemChanged(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }


}

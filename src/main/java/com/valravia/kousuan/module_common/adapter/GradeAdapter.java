/*
 * Adapter for a grade selection list where each row is a RadioButton labelled with the item's bean
 * name and at most one position is checked. The checked position lives in currentItem.
 * setCurrentItem moves it and redraws only the old and new rows, and getItemView sizes every row
 * so three fit across the screen.
 */
package com.valravia.kousuan.module_common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.valravia.android.base.adapter.BaseAdapter;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.model.GradeDetail;
import com.chad.library.adapter.base.BaseViewHolder;

/*
  推荐题目年级课程选择
 */
public class GradeAdapter extends BaseAdapter<GradeDetail, BaseViewHolder> {
    /**
     * Layout position of the checked row; it starts at the first row.
     */
    private int currentItem = 0;

    public GradeAdapter() {
        super(R.layout.item_grade);
    }

    @Override
    protected void bindView(BaseViewHolder helper, GradeDetail item) throws Exception {
        helper.setText(R.id.rb_item_grade, item.getBeanName());
        ((RadioButton) helper.itemView).setChecked(helper.getLayoutPosition() == currentItem);
    }

    @Override
    protected View getItemView(int layout, ViewGroup parent) {
        // For a 1080 px wide screen at density 3, this gives (1080 - 60) / 3 - 36 = 304 px per
        // row.
        int itemWidth = (ScreenUtil.getScreenSize(mContext).width - ScreenUtil.dip2px(mContext,20)) / 3 - ScreenUtil.dip2px(mContext,12);
        View view = super.getItemView(layout, parent);
        view.getLayoutParams().width = itemWidth;
        return view;
    }

    public void setCurrentItem(int currentItem) {
        if(currentItem == this.currentItem)
            return;
        int oldItem = this.currentItem;
        this.currentItem = currentItem;
        if (getData() != null) {
            notifyItemChanged(oldItem);
            notifyItemChanged(currentItem);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }
}

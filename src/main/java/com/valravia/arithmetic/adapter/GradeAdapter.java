/*
 * Binds grade entries into a row of radio buttons sized to fit three per screen width. Only one
 * position at a time is checked, tracked in currentItem. setCurrentItem redraws the old and the
 * new positions so the check moves between them.
 */
package com.valravia.arithmetic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.valravia.android.base.adapter.BaseAdapter;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.model.GradeDetail;
import com.chad.library.adapter.base.BaseViewHolder;

public class GradeAdapter extends BaseAdapter<GradeDetail, BaseViewHolder> {

    private int currentItem = 0;

    public GradeAdapter() {
        super(R.layout.item_grade);
    }

    @Override
    protected void bindView(BaseViewHolder vh, GradeDetail item) throws Exception {
        // The item layout's root must be a RadioButton because itemView is cast to one; it is
        // checked only when its position equals currentItem.
        vh.setText(R.id.rb_item_grade, item.getBeanName());
        ((RadioButton)vh.itemView).setChecked(vh.getLayoutPosition() == currentItem);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // Screen width minus a 20dp margin, split into three, minus 12dp per item. For example, on
        // a 1080px screen where the dp values come to 60px and 36px: (1080 - 60) / 3 - 36 = 304px.
        int w = (ScreenUtil.getScreenSize(mContext).width - ScreenUtil.dip2px(mContext, 20)) / 3
                - ScreenUtil.dip2px(mContext, 12);
        View view = super.getItemView(layoutResId, parent);
        view.getLayoutParams().width = w;
        return view;
    }

    public void setCurrentItem(int position) {
        if (position == currentItem) {
            return;
        }

        // The old position is kept so both rows can be rebound; otherwise the previous button
        // would stay checked next to the new one. A repeated position returns early and triggers
        // no redraw.
        int tmp = currentItem;
        currentItem = position;
        notifyItemChanged(tmp);
        notifyItemChanged(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }
}

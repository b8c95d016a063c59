/*
 * Binds the check-history list. Each date header shows its date and a checkbox, and each item
 * shows a thumbnail loaded with Glide and its correct count. Both kinds of row hand their checkbox
 * state and taps to the base adapter's selection logic, with isHeader true for headers and false
 * for items.
 */
package com.valravia.kousuan.module_mine.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.transformations.RoundedCropTransformation;
import com.valravia.kousuan.module_common.model.MineHistoryChapter;
import com.valravia.kousuan.module_mine.R;
import com.valravia.library.adapter.base.viewholder.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class MineHistoryCheckAdapter extends MineHistoryAdapter {

    private static final String TAG = MineHistoryCheckAdapter.class.getSimpleName();

    public MineHistoryCheckAdapter(int sectionHeadResId, int layoutResId, List<MineHistoryChapter> data) {
        super(sectionHeadResId, layoutResId, data);
    }

    @Override
    protected void convertHeader(BaseViewHolder helper, MineHistoryChapter item) {
        // The header's data position decides the spacer above it: the first row (position 0) hides
        // it, and later headers show it to separate groups.
        int position = getItemPosition(item);
        View view = helper.getView(R.id.mine_history_header_empty_view);
        if (position == 0) {
            view.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(view, View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        }
        Logger.d(TAG, "convertHeader " + item.getDate());
        helper.setBackgroundResource(R.id.mine_history_header_content_fl, R.color.color_white);
        helper.setText(R.id.mine_history_header_time_tv, item.getDate());
        CheckBox headerCheckBox = helper.getView(R.id.mine_history_header_item_cb);
        // Header checked state is derived, not stored: the header is checked when all its items
        // are selected, such as select count 4 of header count 4.
        boolean isChecked = item.getHeaderCount() == item.getSelectCount();
        updateCheckBoxStatus(headerCheckBox, isChecked, position, true);
        View parentView = helper.getView(R.id.mine_history_header_fl);
        //点击事件
        headerParentViewClicked(parentView, headerCheckBox, position);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineHistoryChapter item) {
        Logger.d(TAG, "convertItem " + item.getDate());
        MineHistoryChapter.MineHistoryItemModel itemModel = item.getHistoryModel();
        ImageView imageView = helper.getView(R.id.mine_history_check_item_iv);
        // Clears the recycled image first so an old thumbnail does not linger; the placeholder
        // shows while Glide loads the new one.
        imageView.setImageBitmap(null);
        Glide.with(getContext())
                .asBitmap()
                .load(itemModel.getImgUrl())
                .optionalTransform(new RoundedCropTransformation(3))
                .placeholder(R.drawable.mine_error_book_list_place_holder)
                .into(imageView);
        helper.setText(R.id.mine_check_history_item_tv,
                getContext().getString(R.string.mine_history_check_correct_count,
                        itemModel.getCorrectCount()));
        CheckBox checkBox = helper.getView(R.id.mine_check_history_item_cb);
        // The holder's adapter position is what setCheckBoxListener() later uses to index into
        // getData().
        updateCheckBoxStatus(checkBox, item.isChecked(), helper.getAdapterPosition(), false);
        LinearLayout parentLl = helper.getView(R.id.mine_history_check_item_parent_ll);
        //点击事件
        parentViewClicked(parentLl, checkBox, item.getHistoryModel());
    }
}

/*
 * Binds the exam history list, where each item shows a title, a correct/total result, time used
 * and whether it was an exam or knowledge practice. Title width and right margin change with
 * delete mode. The widths are fixed fractions of the screen width, computed once in the
 * constructor. Headers and items hand their checkboxes and taps to the base adapter's selection
 * logic.
 */
package com.valravia.kousuan.module_mine.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.model.MineHistoryChapter;
import com.valravia.kousuan.module_common.utils.TimeUtils;
import com.valravia.kousuan.module_mine.R;
import com.valravia.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MineHistoryExamAdapter extends MineHistoryAdapter {

    private int mDefaultWidth;//标题长度
    private int mDeleteWidth;
    private int mItemRightMargin;
    private static final float TITLE_TEXT_WIDTH_DEFAULT = 0.58f;
    private static final float TITLE_TEXT_WIDTH_DELETE = 0.52f;

    public MineHistoryExamAdapter(int sectionHeadResId, int layoutResId, List<MineHistoryChapter> data) {
        super(sectionHeadResId, layoutResId, data);
        float screenWidth = ScreenUtil.getScreenSize(ApplicationContext.getInstance().get()).width;
        // The int cast truncates: a 1080 px wide screen gives 626 px normally (0.58) and 561 px in
        // delete mode (0.52).
        mDefaultWidth = (int) (screenWidth * TITLE_TEXT_WIDTH_DEFAULT);
        mDeleteWidth = (int) (screenWidth * TITLE_TEXT_WIDTH_DELETE);
        // 15 dp converted to pixels, applied as the item's right margin only when checkboxes are
        // hidden.
        mItemRightMargin = ScreenUtil.dip2px(ApplicationContext.getInstance().get(), 15f);
    }

    @Override
    protected void convertHeader(BaseViewHolder helper, MineHistoryChapter item) {
        int position = getItemPosition(item);
        helper.setText(R.id.mine_history_exam_header_time_tv, item.getDate());
        CheckBox checkBox = helper.getView(R.id.mine_history_exam_header_item_cb);
        boolean isChecked = item.getHeaderCount() == item.getSelectCount();
        // The header checkbox is checked when every item under it is selected. Its listener gets
        // the holder's position, while the tap handler below gets the item's data position.
        updateCheckBoxStatus(checkBox, isChecked, helper.getAdapterPosition(), true);
        View parentView = helper.getView(R.id.mine_history_exam_header_item_rl);
        //点击事件
        headerParentViewClicked(parentView, checkBox, position);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineHistoryChapter item) {
        // The layout params are changed in place on each bind, so a recycled row always gets the
        // margin for the current mode.
        LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams) helper.getView(R.id.mine_history_exam_item_cl)
                .getLayoutParams();
        //设置右边距
        if (isShowDelete) {
            linearLayoutParam.rightMargin = 0;
        } else {
            linearLayoutParam.rightMargin = mItemRightMargin;
        }
        MineHistoryChapter.MineHistoryItemModel itemModel = item.getHistoryModel();
        CheckBox checkBox = helper.getView(R.id.mine_history_exam_item_cb);
        updateCheckBoxStatus(checkBox, item.isChecked(), helper.getAdapterPosition(), false);
        TextView titleTv = helper.getView(R.id.mine_history_exam_item_title_tv);
        if (isShowDelete) {
            titleTv.setMaxWidth(mDeleteWidth);
        } else {
            titleTv.setMaxWidth(mDefaultWidth);
        }
        titleTv.setText(itemModel.getTitle());
        // When all answers are correct a one-number message is shown; otherwise correct and total,
        // such as 8 and 10.
        if (itemModel.getCorrectCount() == itemModel.getTotalCount()) {
            helper.setText(R.id.mine_history_exam_item_right_tv,
                    getContext().getString(R.string
                            .mine_history_exam_all_right, itemModel.getCorrectCount()));
        } else {
            helper.setText(R.id.mine_history_exam_item_right_tv,
                    getContext().getString(R.string
                            .mine_history_exam_has_error, itemModel.getCorrectCount(), itemModel.getTotalCount()));
        }
        helper.setText(R.id.mine_history_exam_item_time_tv,
                getContext().getString(R.string.mine_history_exam_use_time,
                        TimeUtils.formatDuration(itemModel.getCost() / 1000)));
        // Type 2 labels the item as an exam; every other type gets the knowledge label.
        if (itemModel.getType() == 2) {
            helper.setText(R.id.mine_history_exam_item_type_tv,
                    getContext().getString(R.string.mine_history_item_exam));
        } else {
            helper.setText(R.id.mine_history_exam_item_type_tv,
                    getContext().getString(R.string.mine_history_item_knowlwdge));
        }
        LinearLayout parentLl = helper.getView(R.id.mine_history_exam_item_parent_ll);
        //点击事件
        parentViewClicked(parentLl, checkBox, item.getHistoryModel());
    }
}

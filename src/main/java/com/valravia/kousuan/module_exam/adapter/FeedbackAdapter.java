/*
 * Shows each feedback string in its own item_exam_feedback row, in array order.
 */
package com.valravia.kousuan.module_exam.adapter;

import com.valravia.kousuan.module_exam.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

public class FeedbackAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FeedbackAdapter(String[] feedbackContent) {
        // The array is wrapped as a fixed-size list backed by that same array.
        super(R.layout.item_exam_feedback, Arrays.asList(feedbackContent));
    }

    @Override
    protected void convert(@NotNull BaseViewHolder item, String s) {
        item.setText(R.id.tv_item_exam_feedback, s);
    }
}

/*
 * Shows a list of multiple-choice options and marks the correct one and the user's wrong pick. For
 * each row, convert writes the "A." style label, draws the math body at 0.8 scale, and picks the
 * row's state. The row gets a green tick if isAnswer matches it against qAnswer. It gets a red
 * cross if its layout position equals userChoose, and otherwise shows no icon. setAnswer stores
 * the answer and the choice, then rebinds every row. A tap sets hasChoose and also rebinds. Once
 * either has happened, convert disables every row it binds.
 */
package com.valravia.kousuan.module_exam.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.valravia.kousuan.module_common.model.ChooseOption;
import com.valravia.kousuan.module_common.model.MathInfo;
import com.valravia.kousuan.module_common.view.MathBodyView;
import com.valravia.kousuan.module_exam.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OptionAdapter extends BaseQuickAdapter<ChooseOption, BaseViewHolder> {
    /**
     * Answer set by setAnswer; isAnswer reads only its first element, and when it is null or empty
     * no row is marked correct.
     */
    List<MathInfo> qAnswer;
    //点击后强制置灰
    private boolean hasChoose;
    /**
     * Layout position of the user's pick, with -2 meaning no choice yet; for example
     * setAnswer(answer, 1) paints row 1 red unless row 1 is the answer.
     */
    private int userChoose = -2;

    public OptionAdapter(List<ChooseOption> data) {
        super(R.layout.item_exam_option, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, ChooseOption item) {
        // The listener is set again on every bind so that helper refers to the row being bound; it
        // passes the row's current layout position on to the adapter's item click listener.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_bg_white_stoke_2_yellow_r8));
                hasChoose = true;
                // Rebinding after setting hasChoose is what makes convert disable every row.
                notifyDataSetChanged();
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(OptionAdapter.this, helper.itemView, helper.getLayoutPosition());
                }
            }
        });
        helper.setText(R.id.tv_option_choose, item.getOptionIndex() + ".");
        MathBodyView mathBodyView = helper.getView(R.id.mv_option_body);
        mathBodyView.setScale(0.8f);
        mathBodyView.setData(item.getBody());
        ImageView ivResult = helper.getView(R.id.iv_option_result);
        // The correct option is checked first, so if userChoose points at the right row it shows
        // green, not red.
        if (isAnswer(item)) {
            ivResult.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.ic_exam_option_right));
            ivResult.setVisibility(View.VISIBLE);
            helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_bg_white_stoke_2_green_r8));
        } else if (helper.getLayoutPosition() == userChoose) {
            ivResult.setVisibility(View.VISIBLE);
            ivResult.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.ic_exam_option_wrong));
            helper.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_bg_white_stoke_2_red_r8));
        } else {
            // The icon is hidden because a recycled view may still show one from another row.
            ivResult.setVisibility(View.GONE);
            helper.itemView.setSelected(false);
        }

        // Any value other than -2, including -1, counts as answered and disables the row.
        if (userChoose != -2) {
            helper.itemView.setEnabled(false);
        }

        if (hasChoose) {
            helper.itemView.setEnabled(false);
        }
    }

    public void setAnswer(List<MathInfo> qAnswer, int userChoose) {
        this.qAnswer = qAnswer;
        this.userChoose = userChoose;
        notifyDataSetChanged();
    }

    /**
     * A text answer must equal the option index exactly, e.g. "B" with "B". A non-text answer
     * matches when its source contains the index, so a source holding several letters marks
     * several rows correct.
     */
    private boolean isAnswer(ChooseOption item) {
        boolean isAnswer = false;
        if (qAnswer != null && qAnswer.size() != 0) {
            MathInfo mathInfo = qAnswer.get(0);

            if (mathInfo.isText()) {
                isAnswer = TextUtils.equals(item.getOptionIndex(), mathInfo.getContent());
            } else {
                if (!TextUtils.isEmpty(mathInfo.getSource()) && mathInfo.getSource().contains(item.getOptionIndex())) {
                    isAnswer = true;
                }
            }
        }
        return isAnswer;
    }
}

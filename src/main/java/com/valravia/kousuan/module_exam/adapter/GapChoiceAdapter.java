/*
 * Shows the options of one choice question in a gap-fill exercise, in one of two modes set by the
 * question's answer-result state. In state 0 the rows are clickable, and the clicked row gets a
 * blue border, is reported to an optional listener, and triggers a full refresh. In any other
 * state the rows are read-only and marked: green with a right icon for the correct option or a
 * correct chosen one, red with a wrong icon for a wrong chosen option, and a neutral border for
 * the rest.
 */
package com.valravia.kousuan.module_exam.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.kousuan.module_common.model.GapFillContent;
import com.valravia.kousuan.module_common.view.GapMathBodyView;
import com.valravia.kousuan.module_exam.R;

import java.util.List;

public class GapChoiceAdapter extends RecyclerView.Adapter<GapChoiceAdapter.ChoiceViewHolder> {

    private List<GapFillContent.GapFillQuestionItem> mQuestionItems;
    private ChoiceItemClickListener mItemClickListener;
    /**
     * -1 means nothing is selected, so no row has the blue border until the first click.
     */
    private int mSelectPosition = -1;
    private String mAnswer; //选的答案
    private boolean mAnswerState;
    private GapFillContent.GapFillQuestionList mGapFillContent;

    public GapChoiceAdapter(GapFillContent.GapFillQuestionList questionList, List<GapFillContent.GapFillQuestionItem> questionItems) {
        mGapFillContent = questionList;
        mQuestionItems = questionItems;
        // The chosen answer and whether it was right are both read under key 1. Without an answer
        // map, they keep their defaults of null and false.
        if (mGapFillContent.getAnswerMap() != null) {
            mAnswer = mGapFillContent.getAnswerMap().get(1);
            mAnswerState = mGapFillContent.getAnswerStateMap().get(1);
        }
    }

    @NonNull
    @Override
    public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_gap_choice_item, parent, false);
        return new ChoiceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceViewHolder holder, int position) {
        GapFillContent.GapFillQuestionItem questionItem = mQuestionItems.get(position);
        // Prefixes the option with its code, for example "A.".
        holder.choiceTv.setText(questionItem.getItemCode() + ".");
        // Clears views left from an option this holder showed before, then renders the current
        // option's math style.
        holder.mathBodyView.removeAllViews();
        holder.mathBodyView.getView(questionItem.getMathStyle());
        // The icon is hidden first, and only the right or wrong branches show it again.
        if (mGapFillContent.getAnswerResultState() != 0) {
            holder.imageView.setVisibility(View.GONE);
            //选中的选项对了 || 错题的正确答案
            if ((mAnswerState && questionItem.getItemCode().equalsIgnoreCase(mAnswer)) || (questionItem.getItemCode().equalsIgnoreCase(mGapFillContent.getRightAnswerList().get(0).getChoice()))) {
                Drawable icon = AppCompatResources.getDrawable(holder.imageView.getContext(), R.drawable.ic_exam_option_right);
                holder.parentView.setBackground(ContextCompat.getDrawable(holder.parentView.getContext(), R.drawable.shape_bg_white_stoke_2_green_r8));
                holder.parentView.setSelected(false);
                holder.imageView.setImageDrawable(icon);
                holder.imageView.setVisibility(View.VISIBLE);

            } else {
                if (questionItem.getItemCode().equalsIgnoreCase(mAnswer)) { //选的答案错了
                    Drawable icon = AppCompatResources.getDrawable(holder.imageView.getContext(), R.drawable.ic_exam_option_wrong);
                    holder.imageView.setImageDrawable(icon);
                    holder.parentView.setBackground(ContextCompat.getDrawable(holder.parentView.getContext(), R.drawable.shape_bg_white_stoke_2_red_r8));
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.parentView.setBackground(ContextCompat.getDrawable(holder.parentView.getContext(), R.drawable.shape_bg_white_stoke_green_red));
                }
                holder.parentView.setSelected(false);
            }
        } else {
            holder.imageView.setVisibility(View.GONE);
            // In answering mode the blue border marks only the row last clicked.
            if (mSelectPosition == position) {
                holder.parentView.setBackground(ContextCompat.getDrawable(holder.parentView.getContext(), R.drawable.shape_bg_white_stoke_2_blue_r8));
            } else {
                holder.parentView.setBackground(ContextCompat.getDrawable(holder.parentView.getContext(), R.drawable.shape_bg_white_stoke_green_red));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mQuestionItems != null ? mQuestionItems.size() : 0;
    }

    class ChoiceViewHolder extends RecyclerView.ViewHolder implements OnClickListener {

        private View parentView;
        private GapMathBodyView mathBodyView;
        private TextView choiceTv;
        private ImageView imageView;

        public ChoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView;
            mathBodyView = itemView.findViewById(R.id.gap_choice_option_item_body);
            choiceTv = itemView.findViewById(R.id.gap_choice_option_item_tv);
            imageView = itemView.findViewById(R.id.gap_choice_option_item_iv);
            // The mode is read when the holder is created, so a holder built in answering mode
            // keeps its click listener.
            if (mGapFillContent.getAnswerResultState() == 0) {
                itemView.setOnClickListener(new BaseClickListener(itemView.getContext(), true, this));
            } else {
                itemView.setSelected(false);
                itemView.setFocusable(false);
            }
        }

        @Override
        public String onClick(View v) throws Exception {
            // Uses the position as it is currently laid out, and that value also indexes
            // mQuestionItems for the listener.
            mSelectPosition = getLayoutPosition();
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(mQuestionItems.get(mSelectPosition), mSelectPosition);
            }
            // Refreshes every row, because the previously selected row must also lose its blue
            // border.
            notifyDataSetChanged();
            return null;
        }
    }

    /**
     * Holds a single listener, and a new call replaces the old one. Null is allowed because
     * onClick checks before using it.
     */
    public void registerChoiceItemClick(ChoiceItemClickListener choiceItemClickListener) {
        mItemClickListener = choiceItemClickListener;
    }

    public interface ChoiceItemClickListener {

        void onItemClick(GapFillContent.GapFillQuestionItem item, int position);

    }
}

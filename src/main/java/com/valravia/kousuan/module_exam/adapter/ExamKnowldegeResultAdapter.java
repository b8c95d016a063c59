/*
 * Lists answered questions by number, each with an icon for right, skipped or wrong. Tapping a row
 * posts the whole result array as a sticky EventBus event and then opens the choose-detail
 * container. The container receives the tapped index and a "current/total" title.
 */
package com.valravia.kousuan.module_exam.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_exam.R;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 答题结果列表适配器
 */
public class ExamKnowldegeResultAdapter extends RecyclerView.Adapter<ExamKnowldegeResultAdapter.Holder>{
    private ChooseInfo[] mKnowledgeResult;

    public ExamKnowldegeResultAdapter(ChooseInfo[] knowledgeResults) {
        mKnowledgeResult = knowledgeResults;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_knowledge_result_item, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ChooseInfo info = mKnowledgeResult[position];
        holder.questionTv.setText(String.valueOf(position + 1));
        // Right takes precedence over skipped, so an answer flagged as both shows the right icon.
        if (info.isRight()) {
            holder.statusIv.setImageResource(R.drawable.ic_exercise_result_right);
        } else if (info.isSkip()) {
            holder.statusIv.setImageResource(R.drawable.ic_exam_knowledge_result_unknown);
        } else {
            holder.statusIv.setImageResource(R.drawable.ic_exercise_result_error);
        }
    }

    @Override
    public int getItemCount() {
        // A null result array yields an empty list instead of failing.
        return mKnowledgeResult == null ? 0 : mKnowledgeResult.length;
    }

    class Holder extends RecyclerView.ViewHolder implements OnClickListener{
        TextView questionTv;
        ImageView statusIv;

        public Holder(@NonNull View itemView) {
            super(itemView);
            questionTv = itemView.findViewById(R.id.exam_knowledge_result_item_tv);
            statusIv = itemView.findViewById(R.id.exam_knowledge_result_item_iv);
            // The click goes through BaseClickListener, which calls this holder's onClick.
            itemView.setOnClickListener(new BaseClickListener(itemView.getContext(),this));
        }

        @Override
        public String onClick(View view) throws Exception {
            if(mKnowledgeResult != null && mKnowledgeResult.length > 0) {
                Bundle bundle = new Bundle();
                // The layout position is the tapped row's index in the array, which the detail
                // screen uses as its starting question.
                bundle.putInt("index",getLayoutPosition());
                // Posted as sticky before navigating, so the detail screen, created afterwards,
                // still receives the array when it registers.
                EventBus.getDefault().postSticky(mKnowledgeResult);
                // Titles are 1-based: tapping the third of ten rows gives "3/10题".
                ActivityJumper.toContainer("/exam/choose/detail",String.format(Locale.CHINA,"%d/%d题",getLayoutPosition() + 1, mKnowledgeResult.length),bundle);
            }
            return null;
        }

    }
}

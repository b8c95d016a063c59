/*
 * Fills a list of preview rows from an exercise array, with each row showing the entry after its
 * own position. Each question body is split into the text before and after the answer slot, and
 * both parts are rendered as LaTeX. The middle slot's background is circular when the expected
 * answer is punctuation. Views are reused through a tag-held holder.
 */
package com.valravia.kousuan.module_exam.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.valravia.kousuan.module_common.utils.StringUtils;
import com.valravia.kousuan.module_exam.R;

import ru.noties.jlatexmath.JLatexMathView;

public class ExercisePreAdapter extends BaseAdapter {
    private ExerciseEntity[] mCurrentList;
    private static final int TYPE_ONE = 0;
    private static final int TYPE_TWO = 1;

    public ExercisePreAdapter(ExerciseEntity[] mCurrentList) {
        this.mCurrentList = mCurrentList;
    }

    @Override
    public int getCount() {
        // Returns the full length even though the last row is hidden. With 5 entries, rows 0 to 3
        // show entries 1 to 4, and row 4 is blank.
        return mCurrentList.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the exercise entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse, and the holder stored in the
        // tag saves later lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_exercise_pre_exercise_item, null);
            holder.beforeTv = convertView.findViewById(R.id.fragment_exercise_pre_before_tv);
            holder.middleTv = convertView.findViewById(R.id.fragment_exercise_pre_middle_tv);
            holder.afterTv = convertView.findViewById(R.id.fragment_exercise_pre_after_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row shows the next entry, so row 0 previews the second exercise.
        int start = position + 1;
        if (start < mCurrentList.length) {
            convertView.setVisibility(View.VISIBLE);
            ExerciseEntity entity = mCurrentList[start];
            String[] questions = StringUtils.splitAtORFractionAt(entity.getQuestBody());

            // An empty leading part hides the before view entirely.
            if (TextUtils.isEmpty(questions[0])) {
                holder.beforeTv.setVisibility(View.GONE);
            } else {
                holder.beforeTv.setVisibility(View.VISIBLE);
                holder.beforeTv.setLatex(StringUtils.stringToLatexAddSpace(questions[0], false, true));
            }


            // The type is taken from the entry being shown, not from the row's own position.
            // TYPE_ONE means the result comes last, so there is no trailing text.
            if (getItemViewType(start) == TYPE_ONE) {
                holder.afterTv.setVisibility(View.GONE);
            } else {
                holder.afterTv.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(questions[1])) {
                    holder.afterTv.setLatex(StringUtils.stringToLatexAddSpace(questions[1], false, true));
                }
            }
            // 是不是标点符号
            if (StringUtils.isPunctuationStr(entity.getQuestAnswer())) {
                holder.middleTv.setBackgroundResource(R.drawable.shape_circle_c8_s0_bg_gray_3);
            } else {
                holder.middleTv.setBackgroundResource(R.drawable.shape_c8_s0_bg_gray_3);
            }
        } else {
            // Only the last row reaches here. A recycled view hidden this way is made visible
            // again by the branch above.
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Type depends only on where the result sits in the question body: at the end gives
        // TYPE_ONE, otherwise TYPE_TWO.
        if (StringUtils.isResultAtLast(mCurrentList[position].getQuestBody())) {
            return TYPE_ONE;
        } else {
            return TYPE_TWO;
        }
    }

    static class ViewHolder {
        JLatexMathView beforeTv, afterTv;
        TextView middleTv;
    }
}

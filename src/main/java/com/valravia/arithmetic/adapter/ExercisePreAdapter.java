/*
 * Previews the upcoming questions. Row N shows question N+1, with a blank slot where the answer
 * goes. The final row has no next question, so it is hidden. The view type of the next question
 * decides whether a part after the blank is shown, and the answer decides the blank's background.
 */
package com.valravia.arithmetic.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.arithmetic.R;
import com.valravia.arithmetic.model.ExerciseEntity;
import com.valravia.arithmetic.utils.StringUtils;

import ru.noties.jlatexmath.JLatexMathView;

public class ExercisePreAdapter extends BaseAdapter {
    private ExerciseEntity[] mCurrentList;
    private static final int TYPE_ONE = 0;
    private static final int TYPE_TWO = 1;

    public ExercisePreAdapter(ExerciseEntity[] currentList) {
        mCurrentList = currentList;

    }

    @Override
    public int getCount() {
        return mCurrentList.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Both view types use the same layout, so any recycled view can be rebound here.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_exercise_pre_exercise_item, null);
            holder.beforeTv = (JLatexMathView) view.findViewById(R.id.fragment_exercise_pre_before_tv);
            holder.middleTv = (TextView) view.findViewById(R.id.fragment_exercise_pre_middle_tv);
            holder.afterTv = (JLatexMathView) view.findViewById(R.id.fragment_exercise_pre_after_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // each row previews the question that follows the given position
        int currentIndex = position + 1;
        // For example, with 5 questions, rows 0 to 3 show questions 1 to 4 and row 4 is hidden.
        if (currentIndex < mCurrentList.length) {
            view.setVisibility(View.VISIBLE);
            ExerciseEntity model = mCurrentList[currentIndex];
            String[] parts=    StringUtils.splitAtORFractionAt(model.getQuestBody());
            if (TextUtils.isEmpty(parts[0])) {
                holder.beforeTv.setVisibility(View.GONE);
            } else {
                holder.beforeTv.setVisibility(View.VISIBLE);
                holder.beforeTv.setLatex(StringUtils.stringToLatexAddSpace(parts[0], false,true));
            }
            // TYPE_ONE means the result comes last, so nothing follows the blank and the after
            // view is hidden.
            if (getItemViewType(currentIndex) == TYPE_ONE) {
                holder.afterTv.setVisibility(View.GONE);
            } else {
                holder.afterTv.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(parts[1])) {
                    holder.afterTv.setLatex(StringUtils.stringToLatexAddSpace(parts[1], false, true));
                }
            }
            // The blank's background is chosen by whether the expected answer is punctuation.
            if(StringUtils.isPunctuationStr(model.getQuestAnswer())){
                holder.middleTv.setBackgroundResource(R.drawable.shape_circle_c8_s0_bg_gray_3);
            }else {
                holder.middleTv.setBackgroundResource(R.drawable.shape_c8_s0_bg_gray_3);
            }

        } else {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is computed from the body at the index given. getView asks for it with the next
        // question's index.
        return !StringUtils.isResultAtLast(mCurrentList[position].getQuestBody()) ? TYPE_TWO : TYPE_ONE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    static class ViewHolder {
        JLatexMathView beforeTv;
        JLatexMathView afterTv;
        TextView middleTv;
    }
}

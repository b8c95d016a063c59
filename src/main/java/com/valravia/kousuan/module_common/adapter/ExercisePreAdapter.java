/*
 * Backs a preview list in which each row shows the stem of the following exercise, with the answer
 * slot drawn as a gray blank between the text before and after it. getView reads item position + 1
 * and hides the whole row when there is no such item. It chooses which parts to show from that
 * next item's split stem and view type. Only one layout is ever inflated, so the two view types
 * only keep recycled rows in separate pools.
 */
package com.valravia.kousuan.module_common.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.valravia.kousuan.module_common.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

import ru.noties.jlatexmath.JLatexMathView;

public class ExercisePreAdapter extends BaseAdapter {

    private static final int TYPE_ONE = 0;
    private static final int TYPE_TWO = 1;

    private ExerciseEntity[] mCurrentList;

    public ExercisePreAdapter(ExerciseEntity[] currentList) {
        mCurrentList = currentList;
    }

    @Override
    public int getCount() {
        return mCurrentList.length;
    }

    /**
     * Returns the boxed position itself, not an ExerciseEntity.
     */
    @Override
    public Object getItem(int position) {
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
    public int getItemViewType(int position) {
        // Classifies the row's own item. getView calls it with position + 1 to classify the item
        // it actually draws.
        return StringUtils.isResultAtLast(mCurrentList[position].getQuestBody()) ? TYPE_ONE : TYPE_TWO;
    }

    /**
     * 每一行显示下一题（position + 1）的题干，没有下一题时隐藏
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_exercise_pre_exercise_item, null);
            holder = new ViewHolder();

            holder.beforeTv = view.findViewById(R.id.fragment_exercise_pre_before_tv);
            holder.middleTv = view.findViewById(R.id.fragment_exercise_pre_middle_tv);
            holder.afterTv = view.findViewById(R.id.fragment_exercise_pre_after_tv);

            view.setTag(holder);
        } else {
            view = convertView;

            holder = (ViewHolder) view.getTag();
        }

        ExerciseEntity exerciseEntity = null;

        // Row i previews item i+1, so the last row has nothing to show and is hidden. A row with
        // a next item makes the view visible again, since a recycled view may have been hidden.
        if ((position + 1) < mCurrentList.length) {

            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);

            exerciseEntity = mCurrentList[position + 1];

            // strings[0] is the text before the answer slot and strings[1] the text after it.
            String[] strings = StringUtils.splitAtORFractionAt(exerciseEntity.getQuestBody());

            if (TextUtils.isEmpty(strings[0])) {
                holder.beforeTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.beforeTv, View.GONE);
            } else {
                holder.beforeTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.beforeTv, View.VISIBLE);
                holder.beforeTv.setLatex(StringUtils.stringToLatexAddSpace(strings[0], false, true));
            }

            if (getItemViewType(position +1) == TYPE_ONE) {

                /** 结果位于末尾时没有后半部分，隐藏该布局*/
                holder.afterTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.afterTv, View.GONE);

            } else {

                holder.afterTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.afterTv, View.VISIBLE);

                if (!TextUtils.isEmpty(strings[1])) {
                    holder.afterTv.setLatex(StringUtils.stringToLatexAddSpace(strings[1], false, true));
                }

            }

            // The blank's shape follows the expected answer: a circle for punctuation answers, a
            // rounded box otherwise, matching the response frame in ExerciseCurrentAdapter.
            if (StringUtils.isPunctuationStr(exerciseEntity.getQuestAnswer())) {
                holder.middleTv.setBackgroundResource(R.drawable.shape_circle_c8_s0_bg_gray_3);
            } else {
                holder.middleTv.setBackgroundResource(R.drawable.shape_c8_s0_bg_gray_3);
            }

        } else {

            view.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(view, View.GONE);
        }

        return view;

    }

    /**
     * No text is set on middleTv here; it shows the answer slot through its background shape only.
     */
    static class ViewHolder {
        JLatexMathView beforeTv;
        TextView middleTv;
        JLatexMathView afterTv;
    }

}

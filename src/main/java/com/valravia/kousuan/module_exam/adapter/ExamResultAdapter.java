/*
 * Shows each answered exercise as its question text split around the answer slot. The text before
 * and after the slot is rendered as LaTeX, with the student's answer bitmap in between and a right
 * or wrong mark. In grid mode even positions are right-aligned and odd positions left-aligned,
 * each in a fixed-width box built from the caller's max widths, so the two columns line up. In
 * linear mode rows are simply centered.
 */
package com.valravia.kousuan.module_exam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.valravia.kousuan.module_common.utils.StringUtils;
import com.valravia.kousuan.module_exam.R;

import ru.noties.jlatexmath.JLatexMathView;

public class ExamResultAdapter extends RecyclerView.Adapter<ExamResultAdapter.ResultViewHolder> {

    private static final String TAG = "ExamResultAdapter";

    private ExerciseEntity[] mExerciseResultList;
    private Context mContext;
    private boolean isLinearLayout;
    private int mTextSize;

    /**
     * Column widths supplied by the caller: the left value sizes even positions and the right
     * value sizes odd positions, each padded by three text sizes.
     */
    private int mStrLeftMaxLength;
    private int mStrRightMaxLength;


    public ExamResultAdapter(ExerciseEntity[] exerciseResultList, int strLeftMaxLength, int strRightMaxLength, boolean isLinearLayout) {
        this.isLinearLayout = isLinearLayout;
        mContext = ApplicationContext.getInstance().get();
        // 16sp converted to pixels; three of these are added to each column width in grid mode.
        mTextSize = ScreenUtil.sp2px(mContext, 16);
        mStrLeftMaxLength = strLeftMaxLength;
        mStrRightMaxLength = strRightMaxLength;
        mExerciseResultList = exerciseResultList;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_exercise_result_item, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        // Runs on every bind before content, because a recycled holder may come from a row of the
        // other parity.
        holder.requestLayout(position);
        ExerciseEntity item = mExerciseResultList[position];
        String fullStr = item.getQuestBody();
        // Both index 0 and index 1 of the result are read below, so the split must return at least
        // two parts.
        String[] strArrs = StringUtils.splitAtORFractionAt(fullStr);
        Bitmap bitmap = item.getBitmap();
        if (!TextUtils.isEmpty(strArrs[0])) {
            holder.beforeTv.setVisibility(View.VISIBLE);
            holder.beforeTv.setLatex(StringUtils.stringToLatex(strArrs[0]));
        } else {
            holder.beforeTv.setVisibility(View.GONE);
        }
        // Only state 1 counts as right; any other value shows the error mark.
        if (item.getAnswerState() == 1) {
            holder.markIv.setImageResource(R.drawable.ic_exercise_result_right);
        } else {
            holder.markIv.setImageResource(R.drawable.ic_exercise_result_error);
        }
        // A null bitmap clears whatever image a recycled holder already showed.
        if (bitmap != null) {
            holder.middleIv.setImageBitmap(bitmap);
        } else {
            holder.middleIv.setImageDrawable(null);
        }
        // When the answer ends the expression there is no trailing text; otherwise the second part
        // is rendered after the bitmap.
        if (StringUtils.isResultAtLast(fullStr)) {  // 结果是文本最后
            holder.afterTv.setVisibility(View.GONE);

        } else {
            holder.afterTv.setVisibility(View.VISIBLE);
            holder.afterTv.setLatex(StringUtils.stringToLatex(strArrs[1]));
        }
        // Punctuation answers get a white circle background; all other answers get a gray rounded
        // box.
        if (StringUtils.isPunctuationStr(item.getQuestAnswer())) {
            holder.middleIv.setBackgroundResource(R.drawable.shape_circle_s30_white);
        } else {
            holder.middleIv.setBackgroundResource(R.drawable.shape_c4_s0_bg_gray);
        }
    }

    @Override
    public int getItemCount() {
        return mExerciseResultList.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {

        JLatexMathView beforeTv;
        JLatexMathView afterTv;
        ImageView middleIv;
        ImageView markIv;
        LinearLayout linearLayout;

        public ResultViewHolder(View itemView) {
            super(itemView);
            beforeTv = itemView.findViewById(R.id.fragment_exercise_result_before_tv);
            middleIv = itemView.findViewById(R.id.fragment_exercise_result_middle_iv);
            markIv = itemView.findViewById(R.id.fragment_exercise_result_mark_iv);
            afterTv = itemView.findViewById(R.id.fragment_exercise_result_after_tv);
            linearLayout = itemView.findViewById(R.id.fragment_exercise_result_ll);
        }

        /**
         * In grid mode, for example, with a 48px text size and a left max of 200, position 4 is
         * even and becomes an END-aligned box of 200 + 144 = 344px. Position 5 is odd and becomes
         * START-aligned, sized from the right max. Linear mode changes only gravity and keeps the
         * layout's own width.
         */
        public void requestLayout(int position) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();

            if (isLinearLayout) {
                params.gravity = Gravity.CENTER;
            } else {
                if (position % 2 == 0) {
                    params.gravity = Gravity.END;
                    params.width = mStrLeftMaxLength + mTextSize * 3;
                } else {
                    params.gravity = Gravity.START;
                    params.width = mStrRightMaxLength + mTextSize * 3;
                }
                // Content starts at the left edge inside the fixed-width box, so rows in the same
                // column line up on their first character.
                linearLayout.setGravity(Gravity.START);
                Log.d(TAG, "params.width = " + params.width + " width = " + params.width + " mStrLeftMaxLength = " + mStrLeftMaxLength + " mStrRightMaxLength = " + mStrRightMaxLength);
            }
            // The params were changed in place; setting them back triggers a new layout pass.
            linearLayout.setLayoutParams(params);
        }
    }
}

/*
 * Lists exercise questions together with the learner's responses, using two row layouts. The
 * layout is chosen by whether StringUtils finds the result at the end of the question body.
 * Type-one rows show the question's first part with the response beside it. Type-two rows show the
 * parts before and after a response box. Each row also has a status view that shows a one-shot
 * Lottie animation for a right or wrong answer, a waiting drawable, or nothing. getView records
 * the last requested position, which getPosition returns.
 */
package com.valravia.arithmetic.adapter;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.valravia.android.base.utils.Logger;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.model.ExerciseEntity;
import com.valravia.arithmetic.utils.StringUtils;

import ru.noties.jlatexmath.JLatexMathView;

public class ExerciseCurrentAdapter extends BaseAdapter {
    private static final String TAG = "ExerciseCurrentAdapter";
    private ExerciseEntity[] mCurrentList;
    private static final int TYPE_ONE = 0;
    private static final int TYPE_TWO = 1;
    private int mPosition;

    public ExerciseCurrentAdapter(ExerciseEntity[] currentList) {
        mCurrentList = currentList;
    }

    @Override
    public int getCount() {
        return mCurrentList.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Remembered so that getPosition reports the row most recently bound.
        mPosition = position;
        switch (getItemViewType(position)) {
            case TYPE_ONE:
                view = itemTypeOne(position, view, parent);
                break;
            case TYPE_TWO:
                view = itemTypeTwo(position, view, parent);
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        Logger.d(TAG,"isResultAtLast = "+ StringUtils.isResultAtLast(mCurrentList[position].getQuestBody()));
        // A body whose result comes last gets the one-line layout. Every other body gets the
        // layout with a box between two parts.
        return !StringUtils.isResultAtLast(mCurrentList[position].getQuestBody()) ? TYPE_TWO : TYPE_ONE;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of type constants so that ListView keeps a separate pool of
        // recycled views for each layout.
        return 2;
    }

    private View itemTypeOne(int position, View view, ViewGroup parent) {
        ViewHolderOne holder = null;
        // A recycled view is reused. ListView only hands back a view of the same type, so its tag
        // is a ViewHolderOne.
        if (view == null) {
            holder = new ViewHolderOne();

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_exercise_current_item, null);
            holder.titleTv = (JLatexMathView) view.findViewById(R.id.fragment_exercise_current_topic);
            holder.responseIv = (LottieAnimationView) view.findViewById(R.id.fragment_exercise_current_response_iv);
            holder.resultTv = (JLatexMathView) view.findViewById(R.id.fragment_exercise_current_result_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolderOne) view.getTag();
        }
        ExerciseEntity model = mCurrentList[position];
        String[] parts = StringUtils.splitAtORFractionAt(model.getQuestBody());
        String result = StringUtils.stringToLatexAddSpace(parts[0], false, true);
        // Text longer than 12 by StringUtils.strLength gets weight 1, so it takes the row's spare
        // width instead of its natural size.
        if (StringUtils.strLength(parts[0], "") > 12) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.titleTv.getLayoutParams();
            layoutParams.weight = 1;
            holder.titleTv.setLayoutParams(layoutParams);
        }
        holder.titleTv.setLatex(result);
        Logger.d(TAG, model.getResponseResult()+" stringToLatex = "
                );
        // An empty response clears the result view, so a recycled row never shows an earlier
        // answer.
        if (!TextUtils.isEmpty(model.getResponseResult())) {
            if(StringUtils.isPunctuationStr(model.getResponseResult())){
                holder.resultTv.setLatex(model.getResponseResult());
            }else {
                holder.resultTv.setLatex(StringUtils.stringToLatex(model.getResponseResult()));
            }
        } else {
            holder.resultTv.setLatex("");
        }
        setResponseBackground(holder.responseIv, model.getResponseType());
        return view;
    }

    private View itemTypeTwo(int position, View view, ViewGroup parent) {
        // Always inflates a fresh row and ignores the recycled view, so nothing from an earlier
        // binding carries over.
        ViewHolderTow holder = new ViewHolderTow();
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_exercise_current_type_two_item, null);
        holder.leftTv = (JLatexMathView) view.findViewById(R.id.fragment_exercise_current_two_left_tv);
        holder.rightTv = (JLatexMathView) view.findViewById(R.id.fragment_exercise_current_two_right_tv);
        holder.resultIv = (LottieAnimationView) view.findViewById(R.id.fragment_exercise_current_two_result_iv);

        holder.responsetv = (JLatexMathView) view.findViewById(R.id.fragment_exercise_current_two_response_tv);

        holder.responseFl = (FrameLayout) view.findViewById(R.id.fragment_exercise_current_two_response_fl);

        view.setTag(holder);
        ExerciseEntity model = mCurrentList[position];
        String[] parts = StringUtils.splitAtORFractionAt(model.getQuestBody());
        int leftLength = 0;
        if(parts[0]!=null){
            leftLength=        StringUtils.strLength(parts[0], "");
        }
        Logger.d(TAG,"leftLength = "+ leftLength);
        int rightLength = 0;
        if(parts[1]!=null){
            rightLength=StringUtils.strLength(parts[1], "");
        }
        Logger.d(TAG,"rightLength = "+rightLength);
        // long expressions share the row width in proportion to their lengths
        if(leftLength+rightLength>10){
            // For example, lengths 8 and 6 add up to 14, which is over 10, so the two views split
            // the spare width 8 to 6.
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) holder.leftTv.getLayoutParams();
            leftParams.weight = leftLength;
            holder.leftTv.setLayoutParams(leftParams);
            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) holder.rightTv.getLayoutParams();
            rightParams.weight = rightLength;
            holder.rightTv.setLayoutParams(rightParams);
        }
        // An empty left part hides its view, so the row starts with the response box.
        if(TextUtils.isEmpty(parts[0])){
            holder.leftTv.setVisibility(View.GONE);
        }else {
            holder.leftTv.setVisibility(View.VISIBLE);
            holder.leftTv.setLatex(addSpaceString(parts[0]));
        }
        holder.responsetv.setLatex(model.getResponseResult());
        holder.rightTv.setLatex(addSpaceString(parts[1]));
        setResponseBackground(holder.resultIv, model.getResponseType());
        // The response box's background is chosen by whether the expected answer is punctuation.
        if(StringUtils.isPunctuationStr(model.getQuestAnswer())){
            holder.responseFl.setBackgroundResource(R.drawable.shape_circle_c12_bg_ff_e3);
        }else {
            holder.responseFl.setBackgroundResource(R.drawable.shape_c12_bg_ff_e3);
        }
        return view;
    }

    /**
     * Renders one part as spaced LaTeX. The second argument tells whether the result sits at the
     * start of that part.
     */
    public String addSpaceString(String str) {
        return StringUtils.stringToLatexAddSpace(str, StringUtils.isResultAtFirst(str), true);
    }

    /**
     * Codes: 0 shows nothing, 1 plays the right animation, 2 plays the error animation, 3 shows
     * the waiting drawable; other values show nothing.
     */
    private void setResponseBackground(LottieAnimationView responseIv, int result) {
        // Clears any earlier animation, background and image, so a reused view starts blank before
        // the new code is applied.
        responseIv.cancelAnimation();
        responseIv.setBackgroundResource(0);
        responseIv.setImageAlpha(0);
        switch (result) {
            case 0:

                break;
            case 1:
                responseIv.setImageAlpha(255);
                showImageAnimation(responseIv, "anim/exercise/exercise_right.json");
                break;
            case 2:
                responseIv.setImageAlpha(255);
                showImageAnimation(responseIv, "anim/exercise/exercise_error.json");

                break;
            case 3:
                responseIv.setBackgroundResource(R.drawable.ic_exercise_waiting_response);
                break;
        }
    }

    static class ViewHolderOne {
        JLatexMathView titleTv;
        JLatexMathView resultTv;
        LottieAnimationView responseIv;

    }

    static class ViewHolderTow {
        JLatexMathView leftTv;
        JLatexMathView rightTv;
        FrameLayout responseFl;
        JLatexMathView responsetv;
        LottieAnimationView resultIv;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Loads the animation from the given asset path and plays it once, with no repeats.
     */
    public static void showImageAnimation(LottieAnimationView view, String json) {
        view.setAnimation(json);
        view.setRepeatCount(0);
        view.playAnimation();
        view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }


}

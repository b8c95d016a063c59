/*
 * Backs the list of exercises being answered: each row renders a question stem as LaTeX, with the
 * response in an answer slot and an animated right or wrong mark. getItemViewType picks one of two
 * layouts by whether the slot ends the stem. getView then dispatches to itemTypeOne or
 * itemTypeTwo, both of which finish through setResponseBackground and showImageAnimation. getView
 * records the last position and holder it built in mPosition and viewHolderOne, and getCurrentItem
 * and shakeReduction act on that record, so they assume the wanted row was the last one drawn.
 * shakeReduction writes a cancelled state into the entity and redraws, and a right-answer
 * animation reports back through AnswerStatusInterface.
 */
package com.valravia.kousuan.module_common.adapter;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.airbnb.lottie.LottieAnimationView;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.valravia.kousuan.module_common.ui.dialog.ReductionPopupWindow;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_common.utils.StringUtils;
import com.valravia.kousuan.module_common.utils.VibrateUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;

import ru.noties.jlatexmath.JLatexMathView;

public class ExerciseCurrentAdapter extends BaseAdapter {
    private static final String TAG = "ExerciseCurrentAdapter";

    /**
     * View types returned by getItemViewType. getViewTypeCount returns 2 to match, and
     * BaseAdapter's recycling needs every type to stay within 0..1.
     */
    private static final int TYPE_ONE = 0;
    private static final int TYPE_TWO = 1;

    /**
     * Holds the caller's array by reference, so shakeReduction's writes to entities are visible in
     * that array too.
     */
    private ExerciseEntity[] mCurrentList;
    /**
     * Position passed to the most recent getView call. getCurrentItem and getPosition read it, so
     * its meaning depends on the wanted row being the last one drawn.
     */
    private int mPosition;
    /**
     * Holder of the most recently built row, read by getCurrentHolder and shakeReduction. It is
     * null until getView has run once, and shakeReduction dereferences it, so shakeReduction must
     * not be called before the first getView.
     */
    private ViewHolderOne viewHolderOne;
    /**
     * Optional callback; showImageAnimation checks it for null before calling rightAnswer.
     */
    private AnswerStatusInterface mAnswerInterface;

    public ExerciseCurrentAdapter(ExerciseEntity[] exerciseEntities) {
        mCurrentList = exerciseEntities;
    }

    public void setAnswerInterface(AnswerStatusInterface anInterface) {

        mAnswerInterface = anInterface;

    }

    @Override
    public int getCount() {

        return mCurrentList.length;

    }

    @Override
    public ExerciseEntity getItem(int position) {

        return mCurrentList[position];

    }

    /**
     * Returns the entity for the row last bound by getView, not a row chosen by the caller.
     */
    public ExerciseEntity getCurrentItem() {

        return getItem(mPosition);

    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recorded before dispatch, so getPosition and getCurrentItem follow the row just drawn.
        mPosition = position;

        switch (getItemViewType(position)) {

            case TYPE_ONE:
                convertView = itemTypeOne(position, convertView, parent);
                break;

            case TYPE_TWO:
                convertView = itemTypeTwo(position, convertView, parent);
                break;
        }

        // The cast works for both layouts because ViewHolderTow extends ViewHolderOne. For a
        // type-two row, the cached holder's responseFl is the type-two frame.
        viewHolderOne = (ViewHolderOne) convertView.getTag();

        return convertView;

    }

    public ViewHolderOne getCurrentHolder() {
        return viewHolderOne;
    }

    @Override
    public int getViewTypeCount() {

        return 2;

    }

    /***
     * 结果位于题干末尾时为 TYPE_ONE，否则为 TYPE_TWO
     * */
    @Override
    public int getItemViewType(int position) {

        Logger.d(TAG, "isResultAtLast = " + StringUtils.isResultAtLast(mCurrentList[position].getQuestBody()));
        return StringUtils.isResultAtLast(mCurrentList[position].getQuestBody()) ? TYPE_ONE : TYPE_TWO;

    }

    /**
     * Builds a row whose answer follows the whole stem. A recycled view is reused through its tag;
     * an empty response clears the previous text.
     */
    private View itemTypeOne(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolderOne holderOne;

        if (convertView == null) {
            holderOne = new ViewHolderOne();
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_exercise_current_item, null);

            holderOne.titleTv = view.findViewById(R.id.fragment_exercise_current_topic);
            holderOne.responseIv = view.findViewById(R.id.fragment_exercise_current_response_iv);
            holderOne.resultTv = view.findViewById(R.id.fragment_exercise_current_result_tv);
            holderOne.responseFl = view.findViewById(R.id.fragment_exercise_current_two_response_fl);
            view.setTag(holderOne);
        } else {
            view = convertView;
            holderOne = (ViewHolderOne) view.getTag();
        }

        ExerciseEntity exerciseEntity = mCurrentList[position];

        /** 设置题干文字*/
        String[] strings = StringUtils.splitAtORFractionAt(exerciseEntity.getQuestBody());
        // strings[0] is the text before the answer slot. A type-one stem has nothing after the
        // slot, so strings[1] is not used here.
        String body = StringUtils.stringToLatexAddSpace(strings[0], false, true);

        // When strLength of the stem exceeds 12, the title gets weight 1 so it stretches into the
        // row's spare width.
        if (StringUtils.strLength(strings[0], "") > 12) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holderOne.titleTv
                    .getLayoutParams();

            params.weight = 1;

            holderOne.titleTv.setLayoutParams(params);

        }

        holderOne.titleTv.setLatex(body);

        /** 设置答案结果response*/
        Logger.d(TAG, exerciseEntity.getResponseResult() + " stringToLatex = ");

        if (!TextUtils.isEmpty(exerciseEntity.getResponseResult())) {

            // Punctuation answers go to the LaTeX view unchanged; other answers pass through
            // stringToLatex first.
            if (StringUtils.isPunctuationStr(exerciseEntity.getResponseResult())) {

                holderOne.resultTv.setLatex(exerciseEntity.getResponseResult());
            } else {
                holderOne.resultTv.setLatex(StringUtils.stringToLatex(exerciseEntity.getResponseResult()));
            }
        } else {
            holderOne.resultTv.setLatex("");
        }

        // The mark is drawn on this row's responseIv. The resultTv passed along is only touched by
        // the type-4 branch.
        setResponseBackground(holderOne.resultTv, holderOne.responseIv, exerciseEntity.getResponseType());
        return view;

    }

    /**
     * Builds a row with text on both sides of the answer slot. It always inflates a new view
     * rather than reusing convertView, so the holder tag is fresh each time.
     */
    private View itemTypeTwo(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolderTow holderTwo;
        holderTwo = new ViewHolderTow();

        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_exercise_current_type_two_item, null);

        holderTwo.leftTv = view.findViewById(R.id.fragment_exercise_current_two_left_tv);
        holderTwo.rightTv = view.findViewById(R.id.fragment_exercise_current_two_right_tv);
        holderTwo.resultIv = view.findViewById(R.id.fragment_exercise_current_two_result_iv);
        holderTwo.resultTv = view.findViewById(R.id.fragment_exercise_current_two_response_tv);
        holderTwo.responseFl = view.findViewById(R.id.fragment_exercise_current_two_response_fl);

        view.setTag(holderTwo);

        ExerciseEntity exerciseEntity = mCurrentList[position];

        String body = exerciseEntity.getQuestBody();
        String[] strings = StringUtils.splitAtORFractionAt(body);

        // A null half counts as length 0, so the weight sum below stays defined.
        int leftLength = 0;
        if (strings[0] != null) {
            leftLength = StringUtils.strLength(strings[0], "");
        }
        Logger.d(TAG, "leftLength = " + leftLength);

        int rightLength = 0;

        if (strings[1] != null) {
            rightLength = StringUtils.strLength(strings[1], "");
        }

        Logger.d(TAG, "rightLength = " + rightLength);

        // When both sides together exceed 10, each side's weight is its own length, so extra width
        // is shared in that ratio. For example, a left length of 8 and a right length of 4 gives
        // the left side two thirds.
        if ((leftLength + rightLength) > 10) {

            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) holderTwo.leftTv
                    .getLayoutParams();

            leftParams.weight = leftLength;

            holderTwo.leftTv.setLayoutParams(leftParams);

            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) holderTwo.rightTv
                    .getLayoutParams();

            rightParams.weight = rightLength;

            holderTwo.rightTv.setLayoutParams(rightParams);
        }

        // An empty left part hides its view instead of drawing blank LaTeX.
        if (TextUtils.isEmpty(strings[0])) {
            holderTwo.leftTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holderTwo.leftTv, View.GONE);
        } else {
            holderTwo.leftTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holderTwo.leftTv, View.VISIBLE);
            holderTwo.leftTv.setLatex(addSpaceString(strings[0]));
        }

        // Unlike itemTypeOne, the response goes to the LaTeX view without the stringToLatex
        // conversion or an empty check.
        holderTwo.resultTv.setLatex(exerciseEntity.getResponseResult());

        holderTwo.rightTv.setLatex(addSpaceString(strings[1]));

        // The mark goes on resultIv, the type-two image. The inherited responseIv field stays
        // unset for these rows.
        setResponseBackground(holderTwo.resultTv, holderTwo.resultIv, exerciseEntity.getResponseType());

        // The frame's shape follows the expected answer, not the response: a circle for
        // punctuation answers, a rounded box otherwise.
        if (StringUtils.isPunctuationStr(exerciseEntity.getQuestAnswer())) {

            holderTwo.responseFl.setBackgroundResource(R.drawable.shape_circle_c12_bg_ff_e3);

        } else {

            holderTwo.responseFl.setBackgroundResource(R.drawable.shape_c12_bg_ff_e3);

        }

        return view;

    }

    /**
     * Converts a stem fragment to LaTeX. The middle flag is set from whether that fragment itself
     * starts with the result.
     */
    public String addSpaceString(String string) {

        return StringUtils.stringToLatexAddSpace(string, StringUtils.isResultAtFirst(string), true);

    }

    /**
     * responseType: 0 none, 1 right, 2 wrong, 3 waiting, 4 cancelled. Only 4 checks the latex view for
     * null.
     */
    private void setResponseBackground(JLatexMathView resultTv, LottieAnimationView responseIv, int responseType) {
        /**
         * 设置回答结果动画
         * 0  未做
         * 1  正确
         * 2  错误
         * 3  等待
         * 4  取消
         * */
        switch (responseType) {
            // 0 leaves the mark as it is; values outside 0 to 4 likewise match no case and do
            // nothing.
            case 0:
                break;
            case 1:

                showImageAnimation(responseIv, "anim/exercise/exercise_right.json", responseType);

                break;

            case 2:

                showImageAnimation(responseIv, "anim/exercise/exercise_error.json", responseType);

                break;

            // Cancelled: play the error animation, then after one second hide the mark and blank
            // the answer text. Only the views are cleared; the entity keeps responseType 4 and its
            // stored result.
            case 4:
                /**判断当前item 是否有值*/
                if (resultTv == null) {

                    return;
                }

                showImageAnimation(responseIv, "anim/exercise/exercise_error.json", responseType);

                // Runs through resultTv's handler after 1000 ms and acts on the two views captured
                // here.
                resultTv.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        responseIv.setVisibility(View.GONE);
                        resultTv.setLatex("");

                    }
                }, 1000);

                break;

            case 3:

                // Waiting sets a static drawable as the background instead of playing a Lottie
                // animation.
                responseIv.setBackgroundResource(R.drawable.ic_exercise_waiting_response);

                break;
        }

    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Holder for type-one rows. It is also the base type of ViewHolderTow, so getView can cache
     * either kind with one cast.
     */
    public static class ViewHolderOne {
        public JLatexMathView titleTv;
        public LottieAnimationView responseIv;
        public JLatexMathView resultTv;
        public FrameLayout responseFl;
    }

    /**
     * Type-two holder: leftTv and rightTv carry the text around the slot, and resultIv carries the
     * mark. The inherited titleTv and responseIv stay null.
     */
    static class ViewHolderTow extends ViewHolderOne {
        JLatexMathView leftTv;
        JLatexMathView rightTv;
        LottieAnimationView resultIv;
    }

    /**
     * Earlier listeners on the view are removed before a new one is added, so only the latest
     * animation reports its end.
     */
    public void showImageAnimation(LottieAnimationView animationView, String animationPath, int status) {

        animationView.setAnimation(animationPath);
        // Repeat count 0 plays the asset once, so onAnimationEnd fires after a single run.
        animationView.setRepeatCount(0);

        animationView.playAnimation();

        animationView.removeAllAnimatorListeners();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Only a right answer (status 1) reports back; the error and cancel animations end
                // without a callback.
                if (status == 1) {

                    if (mAnswerInterface != null) {

                        mAnswerInterface.rightAnswer();

                    }

                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * 抖动提示框
     */
    public void shakeReduction(String exerciseResult) {

        // Anchors to the response frame of the last row getView built.
        FrameLayout shakeView = viewHolderOne.responseFl;

        if (shakeView == null) {
            return;
        }

        final Context context = shakeView.getContext();

        ReductionPopupWindow popupView = new ReductionPopupWindow(context);

        // Centers an 80dp span on the frame. At density 2 with a 200px frame, xOffset is (160 -
        // 200) / 2 = -20, and passing the negated value moves the popup 20px right.
        int xOffset = (ScreenUtil.dip2px(context, 80) - shakeView.getWidth()) / 2;

        // showAsDropDown places the popup below the anchor's bottom edge. Subtracting the frame
        // height plus 37dp lifts the popup's top to 37dp above the frame's top; at density 2 with
        // a 100px frame, yOffset is 100 + 74 = 174.
        int yOffset = shakeView.getHeight() + ScreenUtil.dip2px(context, 37);

        popupView.showAsDropDown(shakeView, -xOffset, -yOffset);
        VdsAgent.showAsDropDown((PopupWindow) popupView, shakeView, -xOffset, -yOffset);

        // A fraction answer in this form is rewritten as a LaTeX fraction before it is stored, so
        // the redraw renders it as a fraction.
        if (StringUtils.isERTFraction(exerciseResult)) {

            exerciseResult = StringUtils.ERTTOLatexFraction(exerciseResult);

        }

        // The state goes into the entity, not the views. notifyDataSetChanged then rebinds the
        // rows, and setResponseBackground runs its type-4 branch for this one.
        getCurrentItem().setResponseResult(exerciseResult);
        getCurrentItem().setResponseType(4);

        /** 播放提示声音*/
        SoundPoolUtil.getInstance().soundPlay(3);
        /** 手机振动效果*/
        VibrateUtil.getInstance().vibrate();

        notifyDataSetChanged();

    }

    /**
     * Callback fired when a right-answer animation finishes playing.
     */
    public interface AnswerStatusInterface {

        void rightAnswer();

    }
}

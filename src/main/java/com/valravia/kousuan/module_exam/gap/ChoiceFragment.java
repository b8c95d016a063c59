/*
 * Shows one multiple-choice gap-fill question from a question list passed in as a Parcelable,
 * lists its options in a vertical RecyclerView, and grades the chosen option when the host calls
 * onKeyNext. newInstance stores the list in the arguments, and initData reads it back, binds the
 * type name, body and adapter, then registers itself for option clicks. A click only records the
 * selected item and moves the host button to the next-page state. onKeyNext compares that item
 * with the first right answer, writes the answer map, per-blank state map and result state back
 * into the same list object, reports the result and plays a sound. The first resume with a
 * listener attached resets the button to its default state.
 */
package com.valravia.kousuan.module_exam.gap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.utils.Logger;
import com.valravia.kousuan.module_common.model.GapFillContent;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_common.view.GapMathBodyView;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.adapter.GapChoiceAdapter;

import java.util.HashMap;
import java.util.Map;

public class ChoiceFragment extends GapFragment implements GapChoiceAdapter.ChoiceItemClickListener {

    private static final String TAG = ChoiceFragment.class.getSimpleName();

    private TextView mTypeTv;
    private GapMathBodyView mQuestionBody;
    private RecyclerView mQuestionChoiceRv;
    private ImageView mResultStatusIv;

    private GapFillContent.GapFillQuestionList mQuestionList;
    private GapFillContent.GapFillQuestionItem mSelectQuestionItem;

    private boolean isFistIn = true;

    /**
     * The key here must match the one initData reads, since the list reaches the fragment only
     * through its arguments.
     */
    public static ChoiceFragment newInstance(GapFillContent.GapFillQuestionList data) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_PARAM_PARCELABLE", data);
        ChoiceFragment fragment = new ChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_gap_choice;
    }

    @Override
    protected void initView(View layout) {
        mTypeTv = (TextView) layout.findViewById(R.id.exam_gap_choice_option_type_tv);

        mQuestionBody = (GapMathBodyView) layout.findViewById(R.id.exam_gap_choice_question_fl);

        mQuestionChoiceRv = (RecyclerView) layout.findViewById(R.id.exam_gap_choice_option_rv);

        mResultStatusIv = (ImageView) layout.findViewById(R.id.exam_gap_choice_answer_status_iv);

    }

    @Override
    protected void initData() {
        // Reads back the list stored by newInstance under the same key.
        mQuestionList = getArguments().getParcelable("KEY_PARAM_PARCELABLE");

        Logger.d(TAG, "initData = " + mQuestionList);

        mTypeTv.setText(mQuestionList.getDisplayTypeName());

        mQuestionBody.setData(mQuestionList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mQuestionChoiceRv.setLayoutManager(layoutManager);

        // The adapter receives both the whole list and its items, and this fragment is registered
        // as the click receiver so onItemClick fires on a pick.
        GapChoiceAdapter gapChoiceAdapter = new GapChoiceAdapter(mQuestionList, mQuestionList.getItems());
        mQuestionChoiceRv.setAdapter(gapChoiceAdapter);
        gapChoiceAdapter.registerChoiceItemClick(this);

        // Shows the icon for whatever result state the list already carries, so an already graded
        // list shows its result straight away.
        showAnswerState();
    }

    // 1 = right, 2 = error, 3 = skipped, anything else hides the status icon
    private void showAnswerState() {
        int result = mQuestionList.getAnswerResultState();
        switch (result) {
            case 1:
                mResultStatusIv.setVisibility(View.VISIBLE);
                mResultStatusIv.setImageResource(R.drawable.ic_gap_result_detail_right);
                break;
            case 2:
                mResultStatusIv.setVisibility(View.VISIBLE);
                mResultStatusIv.setImageResource(R.drawable.ic_gap_result_detail_error);
                break;
            case 3:
                mResultStatusIv.setVisibility(View.VISIBLE);
                mResultStatusIv.setImageResource(R.drawable.ic_gap_result_detail_skip);
                break;
            default:
                mResultStatusIv.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag makes the reset happen only once, and only when a listener exists; if none is
        // attached yet, the flag stays true and the reset is tried on the next resume.
        if (isFistIn && mGapButtonStateListener != null) {
            mGapButtonStateListener.statusChange(BUTTON_DEFAULT);
            isFistIn = false;
        }
    }

    @Override
    public boolean onKeyNext() {
        // Nothing is graded until an option has been clicked and the list has right answers; true
        // is returned either way.
        if (mSelectQuestionItem != null && mQuestionList.getRightAnswerList() != null) {

            Map<Integer, String> map = new HashMap<>();

            Map<Integer, Boolean> answerStateMap = new HashMap<>();

            // Only the entry at index 0 of the right-answer list is compared.
            int index = 0;

            Logger.d(TAG, "getRightAnswerList = " + mQuestionList.getRightAnswerList().get(index));

            //1选第一个
            boolean isRight = TextUtils.equals(mSelectQuestionItem.getItemCode(), mQuestionList.getRightAnswerList().get(index).getChoice());

            // Blank key 1 holds the picked code: picking "B" when the first right answer's choice
            // is "B" stores {1:"B"}, {1:true} and state 1, while "C" stores {1:"C"}, {1:false} and
            // state 2. Fresh maps replace the old ones on every call.
            map.put(1, mSelectQuestionItem.getItemCode());
            answerStateMap.put(1, isRight);
            mQuestionList.setAnswerMap(map);
            mQuestionList.setAnswerStateMap(answerStateMap);
            mQuestionList.setAnswerResultState(isRight ? 1 : 2);

            mGapButtonStateListener.answerState(isRight);

            // The sound differs for a right and a wrong answer.
            SoundPoolUtil.getInstance().soundPlay(isRight ? 2 : 3);

        }
        return true;
    }

    @Override
    public void onItemClick(GapFillContent.GapFillQuestionItem mSelectQuestionItem, int position) {
        // The parameter shares the field's name, so "this" is needed; only the choice is stored
        // here and grading waits for onKeyNext.
        this.mSelectQuestionItem = mSelectQuestionItem;
        if (mGapButtonStateListener != null) {
            mGapButtonStateListener.statusChange(BUTTON_NEXT_PAGE);
        }
    }
}

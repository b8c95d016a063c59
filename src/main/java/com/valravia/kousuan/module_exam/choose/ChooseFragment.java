/*
 * Shows one multiple-choice question from the ChooseInfo passed in the arguments: the type name,
 * the question body and the list of options. A tapped option is graded 400 ms later. A right
 * answer plays sound 2 and, 200 ms after that, asks the parent ChooseContainerFragment to move on.
 * A wrong answer plays sound 3 and reveals the explanation. In detail mode the stored choice and
 * explanation are shown at once. initData reads the views that initView looks up, so initView must
 * run first; touching an edit field in the body shows the number keyboard.
 */
package com.valravia.kousuan.module_exam.choose;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_common.view.MathBodyView;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.adapter.OptionAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class ChooseFragment extends KSBaseFragment implements MathBodyView.EditTextTouchListener {
    private ChooseInfo chooseInfo;

    private TextView tvType;
    private MathBodyView flBody;
    private RecyclerView rvOption;
    private MathBodyView flAnswer;
    private LinearLayout groupAnswer;
    private KeyboardView mKeyBoardView;

    private OptionAdapter optionAdapter;

    /**
     * initData reads the question back under the same "KEY_PARAM_PARCELABLE" key, so the two keys
     * must stay identical.
     */
    public static ChooseFragment newInstance(ChooseInfo chooseInfo) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_PARAM_PARCELABLE", chooseInfo);
        ChooseFragment fragment = new ChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_choose;
    }

    @Override
    protected void initView(View mainView) {
        tvType = mainView.findViewById(R.id.tv_option_type);
        flBody = mainView.findViewById(R.id.fl_choose_question);
        rvOption = mainView.findViewById(R.id.rv_choose_option);
        flAnswer = mainView.findViewById(R.id.fl_choose_answer_info);
        groupAnswer = mainView.findViewById(R.id.ll_option_answer);
        mKeyBoardView = mainView.findViewById(R.id.option_body_kbv);
    }

    @Override
    protected void initData() {
        // Without arguments the keyboard, texts and option list are all left unset.
        if (getArguments() == null) {
            return;
        }
        // The keyboard is prepared before the body's touch listener is attached (below), so a
        // touch on an edit field always finds a keyboard to show.
        initKeyBoard();
        //初始化ui
        chooseInfo = getArguments().getParcelable("KEY_PARAM_PARCELABLE");
        tvType.setText(chooseInfo.getqTypeName());
        flBody.setData(chooseInfo.getqBody());
        flBody.setOnEditTextTouchListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvOption.setLayoutManager(linearLayoutManager);
        // The adapter is built from the option list, so adapter positions match indexes into
        // getqSelection() used when grading.
        optionAdapter = new OptionAdapter(chooseInfo.getqSelection());
        rvOption.setAdapter(optionAdapter);
        rvOption.setFocusable(false);

        optionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Grading runs 400 ms after the tap, not in the click callback; position is final
                // so the delayed Runnable can use it.
                rvOption.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        optionAdapter.setAnswer(chooseInfo.getqAnswer(), position);
                        chooseInfo.setUserChoose(position);
                        // Correctness is checked with the text of the chosen option, not its
                        // index, while setUserChoose stores the index.
                        if (chooseInfo.isAnswer(chooseInfo.getqSelection().get(position))) {
                            //正确
                            SoundPoolUtil.getInstance().soundPlay(2);
                            // The next question is requested 200 ms after the sound, so about 600
                            // ms pass between the tap and advancing. Outside a
                            // ChooseContainerFragment nothing advances.
                            rvOption.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getParentFragment() instanceof ChooseContainerFragment) {
                                        ((ChooseContainerFragment) getParentFragment()).toNextQuestion(chooseInfo);
                                    }
                                }
                            }, 200);
                        } else {
                            SoundPoolUtil.getInstance().soundPlay(3);
                            // On a wrong answer the fragment stays on this question and shows the
                            // explanation instead of advancing.
                            showAnswerInfo();
                        }
                    }
                }, 400);
            }
        });

        if (chooseInfo.isDetail()) {
            // Detail mode replays the stored userChoose through the adapter, with no tap and no
            // sound.
            showDetailInfo();
        }
    }

    private void showDetailInfo() {
        optionAdapter.setAnswer(chooseInfo.getqAnswer(), chooseInfo.getUserChoose());
        showAnswerInfo();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void showAnswerInfo() {
        // This can run from the delayed Runnable, up to 400 ms after the tap, so it stops if the
        // activity is already gone.
        if (isDestroy(getActivity())) {
            return;
        }
        // The explanation group is shown only when answer info exists and is hidden otherwise.
        // Each visibility change is also reported to VdsAgent.
        if (chooseInfo.hasAnswerInfo()) {
            groupAnswer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(groupAnswer, View.VISIBLE);
            flAnswer.setData(chooseInfo.getqAnswerInfo());
        } else {
            groupAnswer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(groupAnswer, View.GONE);
        }

        // The container is told about this question whether or not an explanation was shown.
        if (getParentFragment() instanceof ChooseContainerFragment) {
            ((ChooseContainerFragment) getParentFragment()).hideRightText(chooseInfo);
        }
    }

    @Override
    public boolean onBackPress() {
        // Inside the container, back always opens its dialog and is reported as handled. Elsewhere
        // the result is true except in detail mode.
        if (getParentFragment() instanceof ChooseContainerFragment) {
            ((ChooseContainerFragment) getParentFragment()).showBackDialog();
            return true;
        }
        return !chooseInfo.isDetail();
    }

    /**
     * Called for touches on the body's edit fields, registered in initData.
     */
    @Override
    public void onTouch(View view, MotionEvent event) {
        mKeyBoardView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mKeyBoardView, View.VISIBLE);
    }

    /**
     * 初始化键盘
     */
    private void initKeyBoard() {
        // The key layout comes from R.xml.number_key_board.
        mKeyBoardView.setKeyboard(new Keyboard(getContext(), R.xml.number_key_board));
        mKeyBoardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {

            }

            @Override
            public void onRelease(int primaryCode) {

            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {

            }

            @Override
            public void onText(CharSequence text) {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeUp() {

            }
        });
    }
}

/*
 * Shows one gap-fill question, feeds custom-keyboard input into its blanks, drives the container's
 * button state and grades the answers. initData reads the parcelled question, lets GapMathBodyView
 * build the blanks and focuses the first one. onFocusView picks a keyboard from the blank's right
 * answer through getInputType, which also sets isOneCharacter so onText replaces instead of
 * inserting. onTextFill and onTextEmpty keep mFillEditTextSet in step with the filled blanks to
 * choose the button. onKeyNext moves focus to an empty blank or, when none is left, grades all
 * blanks and stores the results, which showAnswer later paints back read-only.
 */
package com.valravia.kousuan.module_exam.gap;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.model.GapFillContent;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_common.view.GapMathBodyView;
import com.valravia.kousuan.module_common.view.keyboard.KeyBoardViewType;
import com.valravia.kousuan.module_exam.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements EditTextStateListener so the body view reports focus, fill and empty events for each
 * blank; keyboard callbacks arrive through the GapFragment interface.
 */
public class GapFillFragment extends GapFragment implements GapMathBodyView.EditTextStateListener {

    private final static String TAG = GapFillFragment.class.getSimpleName();
    private TextView tvType;
    private GapMathBodyView flBody;
    private ImageView mResultStatusIv;
    private EditText mFocusedEditText;

    private NestedScrollView mGapNestScrollView;

    private List<EditText> mEditTextList;
    private GapFillContent.GapFillQuestionList mQuestionList;
    /**
     * Blanks that currently hold text; its size compared with mEditTextList decides between
     * BUTTON_DEFAULT, BUTTON_NEXT_QUESTION and BUTTON_NEXT_PAGE.
     */
    private Set<EditText> mFillEditTextSet = new HashSet<>();

    /**
     * Keyboard height in pixels (270dp), used with mScreenHeight in onFocusView to tell whether a
     * focused blank would sit under the keyboard.
     */
    private int mKeyBoardHeight;
    /**
     * Starts as the screen height and is replaced by the body view height in onResume for an
     * unanswered question.
     */
    private int mScreenHeight;
    private FrameLayout mParentFl;

    private Map<Integer, String[]> map = new HashMap<>();
    /**
     * Set by getInputType for the focused blank; when true, onText overwrites the first character
     * so the blank keeps a single symbol.
     */
    private boolean isOneCharacter = false;
    /**
     * These patterns are used only with Matcher.matches, so they must match the whole text:
     * xyzRegx accepts a lone "x" but not "2x", and positiveRegx accepts "+12" but not "12" or
     * "3+4".
     */
    private String xyzRegx = "x|y|z";
    private String operationRegx = "\\+|-|×|÷";
    private String compareRegx = ">|=|<";
    private String positiveRegx = "\\+\\d+";
    private String containNumRegx = ".*\\d+.*";

    /**
     * The question travels as a Parcelable under KEY_PARAM_PARCELABLE; initData reads it back with
     * the same key.
     */
    public static GapFillFragment newInstance(GapFillContent.GapFillQuestionList fillContentType){
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_PARAM_PARCELABLE", fillContentType);
        GapFillFragment gapFillFragment = new GapFillFragment();
        gapFillFragment.setArguments(bundle);
        return gapFillFragment;
    }

    @Override
    protected int getLayoutId(){
        return R.layout.fragment_exam_gap_fill;
    }

    @Override
    protected void initView(View view){
        mParentFl = view.findViewById(R.id.exam_gap_fill_parent);
        tvType = view.findViewById(R.id.exam_gap_fill_option_type_tv);
        flBody = view.findViewById(R.id.exam_gap_fill_question_fl);
        mGapNestScrollView = view.findViewById(R.id.exam_gap_fill_nsv);
        mResultStatusIv = view.findViewById(R.id.exam_gap_fill_answer_status_iv);
    }

    @Override
    protected void initData(){

        // Same 270dp as the bottom padding added below, so the scroll check and the reserved
        // keyboard area agree.
        mKeyBoardHeight = (int) ScreenUtil.dip2px(getContext(), 270F);
        mScreenHeight = ScreenUtil.getScreenSize(getContext()).height;

        // Without arguments no question is bound and the rest of the setup is skipped.
        if(getArguments() == null){
            return;
        }
        mQuestionList = getArguments().getParcelable("KEY_PARAM_PARCELABLE");
        tvType.setText(String.valueOf(mQuestionList.getDisplayTypeName()));
        flBody.setData(mQuestionList);
        flBody.setOnEditTextStateListener(this);
        // The blank list is only available after setData has built the blanks; the first blank
        // becomes the initial focus target.
        mEditTextList = flBody.getEditTextList();
        if(null != mEditTextList && mEditTextList.size() > 0){
            mFocusedEditText = mEditTextList.get(0);
        }

        // State 0 is the unanswered state: bottom padding reserves room so the on-screen keyboard
        // does not cover the question.
        if(mQuestionList.getAnswerResultState() == 0){
            mParentFl.setPadding(0, 0, 0, (int)ScreenUtil.dip2px(getContext(), 270F));
        }
        showAnswerState();
    }


    /**
     * Shows the result icon for states 1 to 3 and hides it for any other value, including the
     * unanswered 0.
     */
    private void showAnswerState(){
        switch (mQuestionList.getAnswerResultState()){
            case 1: //正确
                mResultStatusIv.setVisibility(View.VISIBLE);
                mResultStatusIv.setImageResource(R.drawable.ic_gap_result_detail_right);
                break;
            case 2: //错误
                mResultStatusIv.setVisibility(View.VISIBLE);
                mResultStatusIv.setImageResource(R.drawable.ic_gap_result_detail_error);
                break;
            case 3: //跳过
                mResultStatusIv.setVisibility(View.VISIBLE);
                mResultStatusIv.setImageResource(R.drawable.ic_gap_result_detail_skip);
                break;
            default:mResultStatusIv.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart(){
        super.onStart();
        showAnswer();
    }

    @Override
    public boolean onBackPress(){
        if(getParentFragment() instanceof GapFillContainerFragment){
            ((GapFillContainerFragment)getParentFragment()).showBackDialog();
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Only for an unanswered question with a listener: the body height becomes the scroll
        // reference, and focus is requested in a task posted 100ms later on the field.
        if(mQuestionList.getAnswerResultState() == 0 && mFocusedEditText != null && mGapButtonStateListener != null){
            mScreenHeight = flBody.getHeight();
            mFocusedEditText.postDelayed(() -> {
                mFocusedEditText.setFocusable(true);
                mFocusedEditText.setSelected(true);
                mFocusedEditText.requestFocus();
            }, 100);
        }

        // On the first resume only, a question with several blanks starts with
        // BUTTON_NEXT_QUESTION and a single-blank one with BUTTON_DEFAULT; clearing isFistIn keeps
        // later resumes from resetting the button.
        if(isFistIn && mEditTextList != null && mGapButtonStateListener != null){
            if(mEditTextList.size() > 1){
                mGapButtonStateListener.statusChange(BUTTON_NEXT_QUESTION);
            }else{
                mGapButtonStateListener.statusChange(BUTTON_DEFAULT);
            }
            isFistIn = false;
        }

        Logger.d(TAG, "chooseInfo = " + mQuestionList.getId());
    }

    /**
     * Runs from onStart for an answered question: each blank is disabled with its cursor hidden;
     * without a saved answer map it only gets the plain background, otherwise it is coloured green
     * or red from its saved state and refilled with its saved text, both looked up by the blank's
     * Integer tag as isGapFillAllRight stored them.
     */
    private void showAnswer(){
        if(mQuestionList.getAnswerResultState() == 0 || mEditTextList == null){
            return;
        }

        for (int i = 0; i < mEditTextList.size(); i++) {
            EditText editText = mEditTextList.get(i);
            editText.setCursorVisible(false);
            editText.setEnabled(false);
            Map<Integer, String> answerMap = mQuestionList.getAnswerMap();
            Map<Integer, Boolean> answerState = mQuestionList.getAnswerStateMap();
            if(answerMap == null){
                editText.setBackgroundResource(R.drawable.shape_gap_fill_edit_bg);
                continue;
            }

            if(answerState.get(editText.getTag())){
                editText.setTextColor(getResources().getColor(R.color.color_22CC65));
                editText.setBackgroundResource(R.drawable.shape_gap_fill_edit_right);
            }else{
                editText.setTextColor(getResources().getColor(R.color.color_FF7070));
                editText.setBackgroundResource(R.drawable.shape_gap_fill_edit_error);
            }

            editText.setText(answerMap.get(editText.getTag()));
        }
    }


    /**
     * Moves focus to the first empty blank after the focused one, or failing that to the first
     * empty blank before it. Returns true only when neither was found, which onKeyNext takes as
     * the cue to grade. Example: blanks A, B, C with B focused, A empty and C filled: nothing
     * empty after B, so A gets focus and false is returned.
     */
    private boolean nextFocusedEditText(){

        boolean isFirstEmpty = false;
        boolean isNextEmpty = false;
        EditText lastEmptyEditText = mFocusedEditText;
        EditText firstEmptyEditText = null;

        if(mEditTextList != null && mEditTextList.size() > 0){
            // If the focused field is not in the list indexOf gives -1, so every blank counts as
            // after it and the first empty one is chosen.
            int focusedIndex = mEditTextList.indexOf(mFocusedEditText);
            for (int i = 0; i < mEditTextList.size(); i++) {
                EditText editText = mEditTextList.get(i);
                if(i < focusedIndex && firstEmptyEditText == null && TextUtils.isEmpty(editText.getText())){
                    isFirstEmpty = true;
                    firstEmptyEditText = editText;
                }
                if (i > focusedIndex && i < mEditTextList.size() && TextUtils.isEmpty(editText.getText())) {
                    isNextEmpty = true;
                    lastEmptyEditText = editText;
                    break;
                }
            }

            if(isNextEmpty){
                lastEmptyEditText.requestFocus();
                mFocusedEditText = lastEmptyEditText;
            }else if(isFirstEmpty){
                firstEmptyEditText.requestFocus();
                mFocusedEditText = firstEmptyEditText;
            }
        }

        return !isNextEmpty && !isFirstEmpty;
    }

    @Override
    public void onKey(int keyCode, int[] value){

    }

    @Override
    public void onKeyDelete(){
        // Deletes the character just left of the cursor; nothing happens in an empty field or with
        // the cursor at position 0.
        Editable editable = mFocusedEditText.getText();
        int index = mFocusedEditText.getSelectionStart();

        if (editable == null || editable.length() <= 0 || index <= 0) {
            return;
        }

        editable.delete(index - 1, index);
    }

    @Override
    public boolean onKeyNext(){

        // Grading happens only when no other blank is empty and the focused one has text;
        // otherwise nextFocusedEditText has already moved focus and false is returned.
        boolean canNext = nextFocusedEditText() && !TextUtils.isEmpty(mFocusedEditText.getText());

        if(canNext) { // 请求下一题
            boolean isRight = isGapFillAllRight();
            // Stores the result as state 1 or 2, which showAnswerState and showAnswer read when
            // the question is shown again.
            mQuestionList.setAnswerResultState(isRight ? 1 : 2);
            mGapButtonStateListener.answerState(isRight);
            SoundPoolUtil.getInstance().soundPlay(isRight ? 2 : 3);
        }

        return canNext;
    }

    @Override
    public void onText(CharSequence value) {
        // Ignores empty key text and key presses before any blank has focus.
        if (TextUtils.isEmpty(value) || mFocusedEditText == null) {
            return;
        }

        Editable editable = mFocusedEditText.getText();
        int index = mFocusedEditText.getSelectionStart();
        if(index <= -1){  //没有光标位置时返回
            return;
        }
        //单字符输入时，把编辑框的第一个字符替换成点击的字符
        if(isOneCharacter && !TextUtils.isEmpty(editable.toString())){
            // With single-symbol input a non-empty blank is overwritten: pressing "-" on a blank
            // holding "+" leaves "-". An empty blank takes the insert branch.
            editable.replace(0, 1, value);
        }else{
            editable.insert(index, value);
        }
    }

    @Override
    public void onFocusView(View view) {

        // The view is cast to EditText and its tag is read as the blank id, so only blanks built
        // by the body view may be passed here.
        mFocusedEditText = (EditText) view;
        view.requestFocus();

        Integer id = (Integer) mFocusedEditText.getTag();
        Logger.d(TAG, "onFocusView id = " + id);
        // With a per-blank answer list, the keyboard comes from the entry whose blank id equals
        // this blank's tag; otherwise the question's single right answer decides.
        if (null != mGapButtonStateListener && null != id && mQuestionList.getRightAnswerList() != null && mQuestionList.getRightAnswerList().size() > 0) {
            for (GapFillContent.ContentType type : mQuestionList.getRightAnswerList()) {
                if (type.getBlankId().intValue() == id.intValue()) {
                    Logger.d(TAG, "onFocusView type = " + type);
                    String rightAnswer = type.getContent();
                    mGapButtonStateListener.keyboardViewType(getInputType(rightAnswer));
                    break;
                }
            }
        } else if(mGapButtonStateListener != null){
            mGapButtonStateListener.keyboardViewType(getInputType(mQuestionList.getRightAnswer()));
        }

        Logger.d(TAG, "onFocusView view.getY = " + view.getY() + " mKeyBoardHeight = " + mKeyBoardHeight + " mScreenHeight = " + mScreenHeight);
        // Scrolls when the blank's bottom plus the keyboard height and a 5px margin passes the
        // reference height. Example: y 900, height 60, keyboard 810px, reference 1600: 1775 >
        // 1600, so it scrolls to 960.
        if (view.getY() + view.getHeight() + mKeyBoardHeight + 5 > mScreenHeight) {
            mGapNestScrollView.scrollTo(0, (int) (view.getY() + view.getHeight()));
        }

        if(mGapButtonStateListener == null){
            return;
        }

        // Only the case of exactly one empty blank is handled: focusing a filled blank shows
        // BUTTON_NEXT_QUESTION, focusing the empty one shows BUTTON_DEFAULT.
        if(null != mEditTextList && mEditTextList.size() > 0){
            int editSizeGap = mEditTextList.size() - mFillEditTextSet.size();
            if(editSizeGap == 1){
                if (mFillEditTextSet.contains(view)) {
                    mGapButtonStateListener.statusChange(BUTTON_NEXT_QUESTION);
                }else{
                    mGapButtonStateListener.statusChange(BUTTON_DEFAULT);
                }
            }
        }
    }

    /**
     * Removes the cleared blank from the filled set and recomputes the button. With nothing
     * filled, only a single-blank question returns to BUTTON_DEFAULT; otherwise one empty blank
     * gives BUTTON_DEFAULT and two or more give BUTTON_NEXT_QUESTION. Example: four blanks, two
     * filled: 4 - 2 = 2, so BUTTON_NEXT_QUESTION.
     */
    @Override
    public void onTextEmpty(EditText editText) {

        if(mGapButtonStateListener == null){
            return;
        }

        if (mFillEditTextSet.contains(editText)) {
            mFillEditTextSet.remove(editText);
        }

        if (mFillEditTextSet.size() == 0) {
            if (null != mEditTextList && mEditTextList.size() == 1) {
                mGapButtonStateListener.statusChange(BUTTON_DEFAULT);
            }
        } else {
            if(null != mEditTextList && mEditTextList.size() > mFillEditTextSet.size()){
                if (mEditTextList.size() - mFillEditTextSet.size() == 1) {
                    mGapButtonStateListener.statusChange(BUTTON_DEFAULT);
                }else{
                    mGapButtonStateListener.statusChange(BUTTON_NEXT_QUESTION);
                }
            }
        }
    }

    /**
     * Adds the blank to the filled set; repeated fill events do not raise the count.
     * BUTTON_NEXT_PAGE appears when the only blank, or every blank, is filled.
     */
    @Override
    public void onTextFill(EditText editText) {

        if(mGapButtonStateListener == null){
            return;
        }

        if (!mFillEditTextSet.contains(editText)) {
            mFillEditTextSet.add(editText);
        }

        if (null != mEditTextList && mEditTextList.size() == 1) {
            mGapButtonStateListener.statusChange(BUTTON_NEXT_PAGE);
        } else if(null != mEditTextList && mEditTextList.size() == mFillEditTextSet.size()){
            mGapButtonStateListener.statusChange(BUTTON_NEXT_PAGE);
        }
    }


    /**
     * Collects, by blank id, the right answers that list alternatives separated by "|", e.g. "3|5"
     * becomes {"3", "5"}. Single answers are left out, and a null answer list gives an empty map.
     */
    private Map<Integer, String[]> getMultipleAnswer() {
        Map<Integer, String[]> multipleAnswerArr = new HashMap<>();
        if (mQuestionList.getRightAnswerList() == null) {
            return multipleAnswerArr;
        }
        for (GapFillContent.ContentType type : mQuestionList.getRightAnswerList()) {
            if (!TextUtils.isEmpty(type.getContent()) && type.getContent().contains("|")) {
                boolean isPositive = type.getContent().contains("\\+");
                String[] array = type.getContent().split("\\|");
                if (isPositive) {
                    for (int i = 0; i < array.length; i++) {
                        String content = array[i];
                        if (isRegxContent(positiveRegx, content)) {
                            content = content.replace("\\+", "");
                            array[i] = content;
                        }
                    }
                }
                multipleAnswerArr.put(type.getBlankId(), array);
            }
        }

        return multipleAnswerArr;
    }

    /**
     * Grades every blank, records its text and result keyed by the blank's Integer tag, saves both
     * maps on the question and returns whether all blanks are right.
     */
    private boolean isGapFillAllRight(){

        boolean isAllRight = true;
        Map<Integer, String> answerMap = new HashMap<>();
        Map<Integer, Boolean> answerState = new HashMap<>();
        Map<Integer, String[]> multipleAnswerArr = getMultipleAnswer();
        List<Integer> indexList = new LinkedList<>();
        for (EditText editText : mEditTextList) {
            boolean currentAnswerState = false;
            Integer id = (Integer) editText.getTag();
            String currentAnswer = editText.getText().toString();
            if (!TextUtils.isEmpty(currentAnswer) && isRegxContent(positiveRegx, currentAnswer)) {
                currentAnswer = currentAnswer.replace("\\+", "");
            }

            // For display type 4 the question has one answer: an empty blank is wrong, the
            // error_symbol text is right only when the right answer is "0", and any other text
            // only when it is "1". The saved per-blank state is the running isAllRight value.
            if (4 == mQuestionList.getDisplayType()) {
                if (TextUtils.isEmpty(currentAnswer)) {
                    isAllRight = false;
                }else if (getString(R.string.error_symbol).equalsIgnoreCase(currentAnswer)){
                    if(!"0".equalsIgnoreCase(mQuestionList.getRightAnswer())){
                       isAllRight = false;
                    }
                }else{
                    if(!"1".equalsIgnoreCase(mQuestionList.getRightAnswer())){
                       isAllRight = false;
                    }
                }
                answerMap.put(id, currentAnswer);
                answerState.put(id, isAllRight);
            }else{
                // No blank has alternatives: compare with the question's single answer, or with
                // the list entry whose blank id matches; a blank with no matching entry counts as
                // right.
                if (multipleAnswerArr.isEmpty()) {
                    currentAnswerState = true;
                    if (mQuestionList.getRightAnswerList() == null) {
                        currentAnswerState = currentAnswer.equals(mQuestionList.getRightAnswer());
                        isAllRight = isAllRight && currentAnswerState;
                    } else {
                        for (GapFillContent.ContentType type : mQuestionList.getRightAnswerList()) {
                            if (id.equals(type.getBlankId())
                                    && currentAnswer.equals(type.getContent()) == false) {
                                isAllRight = false;
                                currentAnswerState = false;
                                break;
                            }
                        }
                    }
                    answerState.put(id, currentAnswerState);
                    answerMap.put(id, currentAnswer);
                } else {
                    // Some blank has alternatives; a blank without its own entry in that map is
                    // checked against its list entry as above.
                    String[] rightAnswerArr = multipleAnswerArr.get(id);
                    if (rightAnswerArr == null) {
                        currentAnswerState = true;
                        for (GapFillContent.ContentType type : mQuestionList.getRightAnswerList()) {
                            if (id.equals(type.getBlankId())
                                    && currentAnswer.equals(type.getContent()) == false) {
                                isAllRight = false;
                                currentAnswerState = false;
                                break;
                            }
                        }
                    } else if(indexList.size() == 0){
                        // The first blank with alternatives records every index whose alternative
                        // equals its text; no match marks it wrong and leaves indexList empty, so
                        // the next such blank starts afresh.
                        for (int i = 0; i < rightAnswerArr.length; i++) {
                            if (currentAnswer.equals(rightAnswerArr[i])) {
                                indexList.add(i);
                                currentAnswerState = true;
                            }
                        }

                        if(indexList.size() == 0){
                            currentAnswerState = false;
                            isAllRight = false;
                        }

                    }else{
                        // Later blanks with alternatives must match at one of the recorded
                        // indices, and indices they miss are dropped, which ties the alternatives
                        // of different blanks by position. Example: blank one "3" against {3, 5}
                        // records [0]; blank two "5" against {5, 3} matches index 0, so both are
                        // right.
                        List<Integer> deleteNum = new ArrayList<>();
                        for (Integer index : indexList) {
                            if (!currentAnswer.equals(rightAnswerArr[index])) {
                                deleteNum.add(index);
                            }
                        }

                        if (deleteNum.size() != indexList.size()) {
                            indexList.removeAll(deleteNum);
                            currentAnswerState = true;
                        } else {
                            isAllRight = false;
                            currentAnswerState = false;
                        }
                    }

                    answerState.put(id, currentAnswerState);
                    answerMap.put(id, currentAnswer);
                }
            }
        }

        // 保存用户答案
        mQuestionList.setAnswerMap(answerMap);
        // Saved maps are what showAnswer reads to colour and refill the blanks.
        mQuestionList.setAnswerStateMap(answerState);
        return isAllRight;
    }

    /**
     * 获取输入正确答案的输入框的类型
     */
    private KeyBoardViewType getInputType(String content) {

        // Reset first so blanks that get a numeric keyboard insert normally. Checks run in order:
        // display type 4, a lone x/y/z, a lone operator, a lone comparison, text without x/y/z or
        // operators (NUM), text with a digit (NUM_SQUARE), then XYZ or OPERATION by content.
        // Example: "12" gives NUM, "2x" gives NUM_SQUARE, "-" gives OPERATION with single-symbol
        // input.
        isOneCharacter = false;
        if (4 == mQuestionList.getDisplayType()) {
            isOneCharacter = true;
            return KeyBoardViewType.RIGHT_ERROR;
        }else if(isRegxContent(xyzRegx, content)){
            //xyz
            isOneCharacter = true;
            return KeyBoardViewType.XYZ;
        }else if(isRegxContent(operationRegx, content)){
            //+ -  × ÷
            isOneCharacter = true;
            return KeyBoardViewType.OPERATION;
        }else if(isRegxContent(compareRegx, content)){
            //> < =
            isOneCharacter = true;
            return KeyBoardViewType.COMPARE;
        }else if(!content.contains("x") && !content.contains("y") && !content.contains("z") && !content.contains("+")
                && !content.contains("-") && !content.contains("×") && !content.contains("÷")){
            return KeyBoardViewType.NUM;
        }
        else if(isRegxContent(containNumRegx, content)){
            return KeyBoardViewType.NUM_SQUARE;
        }else if(!content.contains("+") && !content.contains("-")
                && !content.contains("×") && !content.contains("÷")){
            if(!content.contains("x") && !content.contains("y") && !content.contains("z")){
                //数字
                return KeyBoardViewType.NUM_SQUARE;
            }else{
                //xyz
                isOneCharacter = true;
                return KeyBoardViewType.XYZ;
            }
        }else{
            //+ - × ÷
            isOneCharacter = true;
            return KeyBoardViewType.OPERATION;
        }
    }

    /**
     * True only when the whole text matches; null or empty text never matches.
     */
    private boolean isRegxContent(String regx , String content) {

        if(TextUtils.isEmpty(content)){
            return false;
        }

        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(content);
        if(!matcher.matches()){
            return false;
        }else{
            return true;
        }
    }
}

/*
 * Runs a timed practice session of fill-in and choice questions, shown one per page in a
 * ViewPager. The presenter loads a GapFillContent, and a loading dialog then a ready-go countdown
 * come first; timing and background music start only when the countdown closes. The adapter
 * reports each newly shown page through currentFragment, which makes that page the target of
 * keyboard input and next-button taps and the source of statusChange and answerState callbacks.
 * Each reported answer is counted and shown as a right or wrong icon, and after a short delay the
 * pager advances. After the last page, the content and score go to a result screen.
 */
package com.valravia.kousuan.module_exam.gap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.android.base.view.dialog.AlertDialog;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.model.GapFillContent;
import com.valravia.kousuan.module_common.model.LoadingData;
import com.valravia.kousuan.module_common.ui.KSBaseActivity;
import com.valravia.kousuan.module_common.ui.MvpFragment;
import com.valravia.kousuan.module_common.ui.dialog.BaseDialogFragment;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_common.view.keyboard.KeyBoardViewType;
import com.valravia.kousuan.module_common.view.keyboard.KeyboardFrameLayout;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.adapter.GapFillAdapter;
import com.valravia.kousuan.module_exam.dialog.LoadingQuestionDialog;
import com.valravia.kousuan.module_exam.dialog.ReadyGoDialog;
import com.valravia.kousuan.module_exam.presenter.GapFillPresenter;
import com.valravia.kousuan.module_exam.presenter.GapFillView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class GapFillContainerFragment extends MvpFragment<GapFillPresenter> implements GapFillView, GapFillAdapter.CurrentFragment,
        OnClickListener, GapButtonStateListener, KeyboardFrameLayout.KeyboardTypeView {

    private static final String TAG = "ChooseContainerFragment";
    public static final String FROM_PATH = "click_source";

    private ViewPager vpChoose;
    /**
     * Delivers the delayed CODE_COUNT_DOWN message that hides the answer icon and moves to the
     * next page after answerState.
     */
    private MyHandle mAnswerStatusHandler;
    private static final int CODE_COUNT_DOWN = 1;

    private GapFillContent mGapContent;
    private Button mToNextBt;
    private FrameLayout mAnswerStateFl;
    private ImageView mAnswerStateIv;
    private KeyboardFrameLayout mKeyBoardFl;
    private LoadingQuestionDialog mLoadingDialog;
    /**
     * The page currently shown, set in currentFragment; keyboard and next-button input are
     * forwarded to it, so those paths need a page to have been reported first.
     */
    private OnKeyClickListener mOnKeyClickListener;
    /**
     * Number of answers reported right through answerState; sent to the result page as rightCount.
     */
    private int mRightCount;
    private String mKnowledgeName;
    /**
     * Active answering time in milliseconds, accumulated by stopTime across pauses and dialogs.
     */
    private long mTotalTime = 0;
    /**
     * Wall-clock mark of the last startTime or stopTime call; elapsed time is measured from here.
     */
    private long mStartTime;
    private LinearLayout mKeyboardParentLL;
    private int mTotalCount;
    private KSBaseActivity activity;
    private String mFromPath;
    /**
     * Set once navigation to the result page starts, so a second trigger, such as a skip tap
     * racing the delayed advance on the last page, does not open it twice.
     */
    private boolean hasToResult = false;

    public static GapFillContainerFragment newInstance(Bundle bundle) {
        GapFillContainerFragment fragment = new GapFillContainerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_gap_fill_container;
    }

    @Override
    protected void initView(View view) {
        vpChoose = view.findViewById(R.id.exam_gap_fill_vp);
        mKeyBoardFl = view.findViewById(R.id.exam_gap_fill_key_board_fl);
        mToNextBt = view.findViewById(R.id.exam_gap_next_bt);
        mAnswerStateFl = view.findViewById(R.id.exam_gap_answer_status_fl);
        mAnswerStateIv = view.findViewById(R.id.exam_gap_answer_status_iv);
        mKeyboardParentLL = view.findViewById(R.id.exam_gap_fill_key_board_parent);

        initCoverViewIfNeed(view);
        LoadingData loadingData = new LoadingData();
        loadingData.setShowBack(true);
        setLoadingData(loadingData);

        mKeyBoardFl.registerKeyboardTypeViewListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every later title update goes through this field and is skipped while it is null.
        activity = ((KSBaseActivity) getActivity());
        if (activity != null) {
            // Provisional title; onSuccess and currentFragment overwrite it with the real position
            // and question count.
            activity.setTitleString(Html.fromHtml(getString(R.string.exercise_hand_input_title, 14, 10)));
            ((KSBaseActivity) getActivity()).setLeftBack(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBackDialog();
                }
            });
            ((KSBaseActivity) getActivity()).setRightText("跳过");
            ((KSBaseActivity) getActivity()).titleBar.getTvRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skip marks the current question's result state with code 3 before advancing;
                    // it requires onSuccess to have stored mGapContent first.
                    mGapContent.getFoundationQuestions().get(vpChoose.getCurrentItem()).setAnswerResultState(3);
                    SoundPoolUtil.getInstance().soundPlay(3);
                    toNextQuestion();

                }
            });
        }

    }

    /**
     * Moves one page forward, or on the last page hands over to toResultPage instead; used by skip
     * and by the delayed handler after an answer. Showing the title's right text again after
     * moving lets the next question be skipped.
     */
    public void toNextQuestion() {
        if (isLastPage()) {
            toResultPage();
            return;
        }
        vpChoose.setCurrentItem(vpChoose.getCurrentItem() + 1);
        TextView tv = activity.titleBar.getTvRight();
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        mAnswerStatusHandler = new MyHandle(this);
        // The next button's first listener; statusChange later replaces or clears it as the
        // current page reports its state.
        mToNextBt.setOnClickListener(new BaseClickListener(getContext(), true, this));
        mTotalTime = 0;
        mStartTime = 0;
        mTotalCount = getArguments().getInt("count");
        // Arguments must carry the knowledge item under this key, or this line throws.
        mKnowledgeName = ((ExamType.KnowledgeListBean) getArguments().getParcelable("KEY_PARAM_PARCELABLE")).getKnowledgeName();
        mFromPath = getArguments().getString(FROM_PATH);
        trackEvent("tt0009");
    }

    @Override
    public GapFillPresenter loadPresenter() {
        return new GapFillPresenter();
    }

    /**
     * The dialog's dismiss leads straight into the ready-go countdown, so the session starts when
     * loading ends.
     */
    private void showLoadingDialog() {
        mLoadingDialog = LoadingQuestionDialog.newInstance(true);
        mLoadingDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
                showReadGoDialog();
            }
        });
        mLoadingDialog.show(getChildFragmentManager(),"LOADING_CHOOSE");
    }

    private void showReadGoDialog() {

        // No countdown when the fragment is detached or loading left the pager empty, so timing
        // and music never start for a failed load.
        if (getActivity() == null){
            return;
        }
        if ( !hasQuestion() ){
            return;
        }
        ReadyGoDialog dialog = new ReadyGoDialog(getActivity(), 1);
        dialog.show();
        dialog.setOnDismissListener(dialog1 -> {
            // The user may have left during the countdown; starting then would count time and play
            // music in the background.
            if (isResumed() && !getActivity().isFinishing()) {
                // startTime only moves the mark, so time spent loading and counting down is
                // dropped rather than added to mTotalTime.
                startTime();
                SoundPoolUtil.getInstance().startOrResumeBackgroundMusic(R.raw.answer_bg);
            }
        });
    }

    /**
     * True only once onSuccess has set an adapter with at least one page.
     */
    private boolean hasQuestion() {
        return vpChoose != null && vpChoose.getAdapter() != null && vpChoose.getAdapter().getCount() > 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Folds the time since the last mark into mTotalTime, so a paused screen is not counted.
        stopTime();
        SoundPoolUtil.getInstance().pauseBackgroundMusic(R.raw.answer_bg);
    }

    private void startTime() {
        mStartTime = System.currentTimeMillis();
    }

    private void stopTime() {
        // Example: with the mark at 10,000 ms and 2,000 ms already stored, a call at 13,500 ms
        // gives 5,500; the mark then moves to 13,500 so a second call does not count the same span
        // twice.
        mTotalTime = System.currentTimeMillis() - mStartTime + mTotalTime;
        mStartTime = System.currentTimeMillis();
    }


    /**
     * Shows or hides the overlay with the right or wrong icon; answerState shows it and MyHandle
     * hides it 500 ms later.
     */
    public void showAnswerStateIv(boolean visible, boolean isRight) {

        if (visible) {
            mAnswerStateFl.setVisibility(View.VISIBLE);
            // Taps on the overlay reach onClick, which acts only on the next button id, so they do
            // nothing.
            mAnswerStateFl.setOnClickListener(new BaseClickListener(getContext(), this));
            mAnswerStateIv.setBackgroundResource(isRight ? R.drawable.ic_exam_gap_answer_right :
                    R.drawable.ic_exam_gap_answer_error);

        } else {
            mAnswerStateFl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the mark after a pause; music resumes only once questions are loaded, so
        // loading and error screens stay silent.
        startTime();
        if (hasQuestion()) {
            SoundPoolUtil.getInstance().startOrResumeBackgroundMusic(R.raw.answer_bg);
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (mLoadingDialog != null) {
            // Flags the loading dialog to close; its dismiss listener from showLoadingDialog then
            // opens the ready-go countdown.
            mLoadingDialog.setDismiss(true);
        }
    }

    @Override
    public void onSuccess(GapFillContent data) {
        if (data != null) {
            setTitleVisible(true);
            mGapContent = data;
            // One page per foundation question; the adapter calls back currentFragment as pages
            // become current.
            GapFillAdapter choiceAdapter = new GapFillAdapter(getChildFragmentManager(), data.getFoundationQuestions());
            choiceAdapter.setCurrentFragment(this);
            vpChoose.setAdapter(choiceAdapter);
            //更改标题
            if (activity != null) {
                // The title starts at question 1 of the loaded count.
                activity.setTitleString(Html.fromHtml(getString(R.string.exercise_hand_input_title, 1, data.getFoundationQuestions().size())));
            }

        }
    }

    private boolean isLastPage() {
        // Needs an adapter; with N pages the last index is N-1, e.g. item 9 of 10 pages.
        return vpChoose.getCurrentItem() == vpChoose.getAdapter().getCount() - 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLoadingDialog = null;
        // Tears down the shared SoundPoolUtil singleton when this screen is destroyed.
        SoundPoolUtil.getInstance().onDestroy();
    }

    @Override
    public boolean onBackPress() {
        showBackDialog();
        return false;
    }

    public void showBackDialog() {
        // Time stops while the dialog is up; continue restarts it, and quit reports the time
        // reached here.
        stopTime();

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("不要轻易放弃")
                .setContent("在坚持一下就完成练习啦！")
                .setNegativeText(getString(R.string.exercise_hand_dialog_quit))
                .setNegativeListener(new AlertDialog.NegativeListener() {
                    @Override
                    public void onNegativeClick(AlertDialog dialog) {
                        dialog.dismiss();
                        // Quitting still posts the answers so far, with the elapsed milliseconds
                        // cast to int.
                        getPresenter().postResultData(mGapContent, (int) mTotalTime);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .setEye(PreferManager.getInstance().isEye())
                .setPositiveText(getString(R.string.exercise_hand_dialog_continue))
                .setPositiveListener(new AlertDialog.PositiveListener() {
                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        dialog.dismiss();
                        startTime();
                    }
                }).build();
        // Not cancelable, so the dialog closes only through one of its two buttons, and the timer
        // is either restarted or the screen finished.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void toResultPage() {
        if (hasToResult) {
            return;
        }
        // If content never loaded, nothing happens and hasToResult stays false.
        if (mGapContent != null) {
            hasToResult = true;
            // A final stopTime adds the last stretch before the cost is written.
            stopTime();
            Bundle bundle = new Bundle();
            bundle.putLong("cost", mTotalTime);
            bundle.putInt("rightCount", mRightCount);
            bundle.putString("knowledgeName", mKnowledgeName);
            bundle.putString("page", "/exam/gap/result");
            // A sticky post lets a screen created after this call still read the content with
            // getStickyEvent, as GapFillDetailFragment does.
            EventBus.getDefault().postSticky(mGapContent);
            ActivityJumper.toContainer(bundle);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }


    /**
     * Page transformer that fades pages as they slide away and shifts them horizontally;
     * scaleFactor, floored at MIN_SCALE, drives both the offset and the alpha.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.65f;
        private static final float MIN_ALPHA = 0.3f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Example: position 0.2 gives scaleFactor 0.8 and alpha 0.3 + 0.15/0.35*0.7 = 0.6;
                // from a distance of 0.35 outward the scale stays at 0.65 and the alpha at 0.3.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // On a 1080x1920 page at position -0.2, horzMargin 108 and vertMargin 192 give
                    // translationX 108 - 96 = 12.
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }
                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    @Override
    public void onError() {
        super.onError();
        // After a failed load the title is hidden; onSuccess shows it again.
        setTitleVisible(false);
    }

    @Override
    public void onLoadRetry() {
        super.onLoadRetry();
        getPresenter().loadQuestions();
    }

    private void trackEvent(String eventName) {
        HashMap<String, String> map = new HashMap<>();
    }

    public void setOnKeyClickListener(OnKeyClickListener listener){
        this.mOnKeyClickListener = listener;
    }

    /**
     * Called by the adapter when a page becomes current; every page must be a GapFragment, since
     * it is cast unconditionally. The keyboard is shown for GapFillFragment pages and hidden for
     * ChoiceFragment pages; any other type keeps the previous state.
     */
    @Override
    public void currentFragment(Object fragment) {
        ((GapFragment)fragment).registerButtonStateListener(this);
        setOnKeyClickListener((GapFragment) fragment);
        if (fragment instanceof GapFillFragment) {
            mKeyBoardFl.setVisibility(View.VISIBLE);
            mKeyboardParentLL.setBackgroundResource(R.color.color_EDEFF0);
        } else if (fragment instanceof ChoiceFragment) {
            mKeyBoardFl.setVisibility(View.GONE);
            mKeyboardParentLL.setBackgroundResource(R.color.color_white);
        }
        //更改标题
        if (activity != null) {
            // The title shows the 1-based position, so item 0 of 10 questions reads as 1 of 10.
            activity.setTitleString(Html.fromHtml(getString(R.string.exercise_hand_input_title, vpChoose.getCurrentItem() + 1,
                    mGapContent.getFoundationQuestions().size())));
        }

    }

    /**
     * Only the next button id is handled; it forwards to the current page's onKeyNext and ignores
     * the result.
     */
    @Override
    public String onClick(View v) throws Exception {
        if (v.getId() == R.id.exam_gap_next_bt){
            mOnKeyClickListener.onKeyNext();
        }
        return null;
    }
    
    /**
     * Restyles the next button for the state reported by the current page: 0 and 2 show next or
     * finish depending on the last page, 1 shows next gap, and 3 shows finish. State 0 drops the
     * click listener, so taps do nothing until another state arrives; other values only reset the
     * text color.
     */
    @Override
    public void statusChange(int buttonState) {
        if (isDetached()){
            return;
        }
        // Reset to white first because case 1 switches to the theme color, which would otherwise
        // carry into the other states.
        mToNextBt.setTextColor(getResources().getColor(R.color.color_white));
        switch (buttonState) {
            case 0:
                //下一
                mToNextBt.setBackgroundResource(R.drawable.exam_shape_c8_s0_bg_blue_default);
                if (!isLastPage()) {
                    mToNextBt.setText(R.string.exam_gap_next_page);
                } else {
                    mToNextBt.setText(R.string.exam_gap_finish);
                }
                mToNextBt.setOnClickListener(null);
                break;
            case 1:
                //跳空
                mToNextBt.setBackgroundResource(R.drawable.exam_shape_c8_s1_bg_white);
                mToNextBt.setTextColor(getResources().getColor(R.color.color_base_app_theme_bg));
                mToNextBt.setText(R.string.exam_gap_next_gap);
                mToNextBt.setOnClickListener(new BaseClickListener(getContext(), this));
                break;
            case 3:
                //完成
                mToNextBt.setBackgroundResource(R.drawable.exam_shape_c8_s0_bg_blue);
                mToNextBt.setText(R.string.exam_gap_finish);
                mToNextBt.setOnClickListener(new BaseClickListener(getContext(), this));
                break;
            case 2:
                //可以点击下一题
                mToNextBt.setBackgroundResource(R.drawable.exam_shape_c8_s0_bg_blue);
                if (!isLastPage()) {
                    mToNextBt.setText(R.string.exam_gap_next_page);
                } else {
                    mToNextBt.setText(R.string.exam_gap_finish);
                }
                mToNextBt.setOnClickListener(new BaseClickListener(getContext(), this));
                break;
            default:
                break;
        }
    }

    @Override
    public void keyboardViewType(KeyBoardViewType viewType) {
        mKeyBoardFl.setKeyboardTypeViewVisible(viewType);
    }

    /**
     * Counts a right answer and shows the icon; 500 ms later MyHandle advances the pager and hides
     * the icon.
     */
    @Override
    public void answerState(boolean isRight) {
        if (isRight){
            ++mRightCount;
        }
        showAnswerStateIv(true, isRight);
        mAnswerStatusHandler.sendEmptyMessageDelayed(CODE_COUNT_DOWN,500);
    }

    /**
     * Keyboard input goes to the page set in currentFragment.
     */
    @Override
    public void deleteChar() {
        mOnKeyClickListener.onKeyDelete();
    }

    @Override
    public void insertChar(CharSequence text) {
        mOnKeyClickListener.onText(text);
    }

    /**
     * Implemented by the question pages; onKey is never called from this class.
     */
    public interface OnKeyClickListener {
        void onKey(int primaryCode, int[] keyCodes);
        boolean onKeyNext();
        void onText(CharSequence text);
        void onKeyDelete();
    }

    /**
     * Holds the fragment weakly so a pending delayed message does not keep it reachable; if the
     * fragment was collected, the message is dropped.
     */
    static class MyHandle extends Handler{

        WeakReference<GapFillContainerFragment> mReference;

        public MyHandle(GapFillContainerFragment fragment) {
            this.mReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            GapFillContainerFragment fragment = mReference.get();
            if (mReference != null && fragment != null){
                fragment.toNextQuestion();
                fragment.showAnswerStateIv(false,false);
            }
        }
    }

}

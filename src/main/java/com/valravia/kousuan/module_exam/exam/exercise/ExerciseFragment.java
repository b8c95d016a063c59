/*
 * Drives a timed handwritten arithmetic practice screen: it loads a question list through
 * ExercisePresenter, shows each question in two synchronized AdapterViewFlippers, and sends each
 * finished drawing from DrawView to the presenter for recognition. The presenter calls back into
 * this view with loading, list, success and error results, and the matched or wrong answer is
 * written into the shared ExerciseEntity array that both adapters display. Correct answers, skips
 * and exits are saved through the presenter using one reused ExamInfo. A main-thread Handler
 * schedules delayed confirmations, retries and feedback resets. After the last question it stops
 * the timer and opens the result page.
 */
package com.valravia.kousuan.module_exam.exam.exercise;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.JsonUtils;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.adapter.ExerciseCurrentAdapter;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.model.ExamInfo;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.valravia.kousuan.module_common.model.GradeDetail;
import com.valravia.kousuan.module_common.service.ExamInfoManger;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_common.ui.dialog.BaseDialogFragment;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_common.utils.StringUtils;
import com.valravia.kousuan.module_common.utils.VibrateUtil;
import com.valravia.kousuan.module_common.view.SoundSettingView;
import com.valravia.kousuan.module_common.view.TimerChronometer;
import com.valravia.kousuan.module_common.view.draw.DotInfo;
import com.valravia.kousuan.module_common.view.draw.DrawView;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.adapter.ExercisePreAdapter;
import com.valravia.kousuan.module_exam.dialog.LoadingQuestionDialog;
import com.valravia.kousuan.module_exam.dialog.ReadyGoDialog;
import com.valravia.kousuan.module_exam.utils.ConfigUtil;
import com.valravia.kousuan.services.track.impl.TrackManger;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view, the DrawView stroke listener and the adapter's answer callback, so
 * control passes through this class in both directions between the UI and ExercisePresenter.
 */
public class ExerciseFragment extends KSBaseFragment implements OnClickListener, ExerciseContract.View, DrawView.ActionOnKeyListener, ExerciseCurrentAdapter.AnswerStatusInterface {

    public static final String KNOWLEDGE_TYPE = "knowledgeType";
    public static final String KNOWLEDGE_ID = "knowledgeID";
    public static final String KNOWLEDGE_COUNT = "knowledgeCount";
    public static final String KNOWLEDGE_NAME = "knowledgeName";
    public static final String FROM_PATH = "click_source"; //从哪个页面进入口算联系
    private static final String TAG = "ExerciseFragment";
    /**
     * Message codes for mHander: 1 resets wrong-answer feedback, 2 counts a right answer and
     * advances, 3 confirms a delayed answer containing a 5, and 4 retries recognition.
     */
    private static final int WAITING_FOR_FIVE = 3;
    private static final int NEXT_CODE = 2;
    private static final int NOTIFICATION_CODE = 1;
    private static final int WAITING_NEXT_IDENTITY = 4; //等待下一次识别
    /**
     * Delay in milliseconds before the NOTIFICATION_CODE message clears the feedback of a wrong
     * answer.
     */
    private static final int WAIT_TIME = 400;
    private AdapterViewFlipper mCurrentViewFlipper;
    private AdapterViewFlipper mPreViewFlipper;
    private DrawView mDrawView;
    /**
     * A 1-based count of questions reached. It starts at 1, each next() adds 1, and it is passed
     * to the leave listener as the current count.
     */
    private int mFinishCount = 1;
    private ExercisePresenter mPresenter;
    private int mTotalCount;
    private ExerciseEntity[] mCurrentList;
    /**
     * Stays true until the ReadyGo dialog is dismissed, so onResume and the system UI listener do
     * not start the timer or music before the first question.
     */
    private boolean isFirstIn = true;
    private ExerciseCurrentAdapter mAdapter;
    private TimerChronometer mChronometer;
    private LeaveExerciseFragment mLeaveExerciseFragment;
    private boolean isDialogShowing = false;
    private TextView mKnowledgeNameTv;
    private int mKnowledgeCount;
    private long mKnowledgeID;
    private String mKnowledgeName;
    private int mKnowledgeType;
    private LoadingQuestionDialog mLoadingDialog;
    private int mSkipCount;
    /**
     * Decides whether a correct result containing 5 waits mSingleCharDelay before being confirmed.
     * It is set to true again only by the immediate-confirm branch in showIdentifySuccess.
     */
    private boolean isFirstIdentifyFiveNum = true;
    private boolean isDrawing = false;
    private int mRightCount;
    /**
     * Set when a drawing is sent for recognition and cleared by next(). quiteExam saves the
     * current question only while this is true.
     */
    private boolean isAnswerCurrent = false;
    private String mExamId;

    /**
     * mLastPosition and mIdentityCount let loadBitmap delay recognition up to 5 times, 100 ms
     * apart, while the current question is already marked right.
     */
    private int mLastPosition = 0;
    private int mIdentityCount = 0;
    private SoundSettingView soundSettingView;
    private int mSingleCharDelay; //表示两笔之间间隔的识别时间
    /**
     * One reused record. Callers set errorState and skip first, and commonExerciseEntity then
     * fills in the question fields, which leaves those two flags unchanged.
     */
    private ExamInfo mSaveExamInfo = new ExamInfo();
    /**
     * Set only by loadingCompleted. The loading dialog's dismiss listener shows ReadyGo only when
     * it is true, so a dismissal after showError does not start the exercise.
     */
    private boolean isSuccess;
    private String fromPath;
    private ExamType.KnowledgeListBean exerciseBean;

    /**
     * @des 练习页面入口
     */
    public static ExerciseFragment getInstance(int knowledgeType, long knowledgeId, String name, int number, ExamType.KnowledgeListBean knowledgeListBean,String fromPath) {
        ExerciseFragment exerciseFragment = new ExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KNOWLEDGE_TYPE, knowledgeType);
        bundle.putLong(KNOWLEDGE_ID, knowledgeId);
        // trackEvent reads the unit name from this bean without a null check, so callers must pass
        // a non-null bean.
        bundle.putParcelable("KEY_PARAM_PARCELABLE", knowledgeListBean);
        bundle.putString(KNOWLEDGE_NAME, name);
        bundle.putInt(KNOWLEDGE_COUNT, number);
        bundle.putString(FROM_PATH,fromPath);
        exerciseFragment.setArguments(bundle);

        return exerciseFragment;
    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that builds the fragment. Every case reads the current question from
     * mAdapter.getPosition().
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears a wrong answer's feedback by setting the response to a single space with
                // type 0, then redraws the card.
                case NOTIFICATION_CODE:
                    Logger.d(TAG, "NOTIFICATION_CODE ");
                    ExerciseEntity exerciseEntity = mCurrentList[mAdapter.getPosition()];
                    exerciseEntity.setResponseResult(" ");
                    exerciseEntity.setResponseType(0);
                    Logger.d(TAG, "NOTIFICATION_CODE " + mAdapter);
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // Does the same as rightAnswer(): counts the answer as right and moves on.
                case NEXT_CODE:
                    Logger.d(TAG, "NEXT_CODE");
                    mRightCount++;
                    next();
                    break;
                // Runs when no new stroke started within mSingleCharDelay of a correct result
                // containing 5. actionDown and skipToNext remove this message, which cancels it.
                // It confirms the answer and saves it with the errorState 1 and skip 0 already set
                // in showIdentifySuccess.
                case WAITING_FOR_FIVE:
                    mCurrentList[mAdapter.getPosition()].setRightAnswer(true);
                    mPresenter.onceIdentityEnd(true);
                    mDrawView.clearCanvas();
                    mAdapter.notifyDataSetChanged();
                    SoundPoolUtil.getInstance().soundPlay(2);

                    saveDataToDB();
                    break;
                // Retries the recognition that loadBitmap postponed.
                case WAITING_NEXT_IDENTITY:
                    loadBitmap();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments written by getInstance, using the same keys.
        Bundle bundle = getArguments();
        mKnowledgeType = bundle.getInt(KNOWLEDGE_TYPE);
        mKnowledgeID = bundle.getLong(KNOWLEDGE_ID);
        mKnowledgeCount = bundle.getInt(KNOWLEDGE_COUNT);
        mKnowledgeName = bundle.getString(KNOWLEDGE_NAME);
        fromPath = bundle.getString(FROM_PATH);
        if (mPresenter == null) {
            mPresenter = new ExercisePresenter(getActivity(), this);
        }
        exerciseBean = getArguments().getParcelable("KEY_PARAM_PARCELABLE");
        // mTotalCount is still 0 here, so the event reports the requested question count,
        // mKnowledgeCount.
        trackEvent("tt0009");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise;
    }

    @Override
    protected void initView(View view) {
        soundSettingView = view.findViewById(R.id.exercise_sound_setting);
        mCurrentViewFlipper = (AdapterViewFlipper)       view.findViewById(R.id.achieve_hand_input_current_avf);
        mPreViewFlipper = (AdapterViewFlipper)       view.findViewById(R.id.achieve_hand_input_pre_avf);
        mChronometer = (TimerChronometer)       view.findViewById(R.id.fragment_achieve_time_ct);
        mDrawView = (DrawView)       view.findViewById(R.id.fragment_achieve_draw_view);
        mKnowledgeNameTv = (TextView)       view.findViewById(R.id.exercise_hand_input_exercise_type_tv);
        initCoverViewIfNeed(view);
    }

    @Override
    protected void initData() {
        // Delay used to wait for a possible extra stroke after a correct result that contains 5.
        mSingleCharDelay = ConfigUtil.getInstance().getTwoStrokesDelayTime();
        mSkipCount = 0;

        // The list loads asynchronously. The presenter reports back through showLoading,
        // loadingCompleted, showExerciseList or showError.
        mPresenter.loadModeFile();
        mPresenter.getExerciseList(mKnowledgeType, mKnowledgeID, mKnowledgeCount, mKnowledgeName);
        mDrawView.setStrokeWidth(20);
        // Registers this fragment for stroke down and up events, which drive recognition.
        mDrawView.addActionUpListener(this);
        mKnowledgeNameTv.setText(mKnowledgeName);
    }

    private void animationInVertical(AdapterViewFlipper adapterViewFlipper) {
        // The target is null here. Each flipper applies the animator to the view it swaps, so new
        // cards slide up from 400 px below, and old cards slide out 400 px upward, in 200 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null, "translationY", 400, 0);
        objectAnimator.setDuration(200);
        adapterViewFlipper.setInAnimation(objectAnimator);
    }

    private void animationOutVertical(AdapterViewFlipper adapterViewFlipper) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null, "translationY", 0, -400);
        objectAnimator.setDuration(200);
        adapterViewFlipper.setOutAnimation(objectAnimator);
    }

    @Override
    public String onClick(View v) {
        return null;
    }

    public void skipToNext() {
        // Skips are ignored while a stroke is in progress, so half-written input is never saved as
        // a skip.
        if (isDrawing) {
            return;
        }
        SoundPoolUtil.getInstance().soundPlay(3);
        // Marks the save as a skip before saveDataToDB copies the question fields into the same
        // record.
        mSaveExamInfo.setErrorState(0);
        mSaveExamInfo.setSkip(1);

        mSkipCount++;
        saveDataToDB();
        // Cancels a pending confirmation for a 5 so it cannot mark the next question right after
        // the flip.
        mHander.removeMessages(WAITING_FOR_FIVE);
        next();
    }

    @Override
    public void setPresenter(ExerciseContract.Presenter presenter) {
        this.mPresenter = (ExercisePresenter) presenter;
    }

    @Override
    public void showIdentifySuccess(String result) {
        // The recognized string is first normalized by StringUtils.replaceAt, and the current
        // question is then checked in two stages: a subtraction format check, then a match against
        // each accepted answer.
        int position = mAdapter.getPosition();
        String resultNew = StringUtils.replaceAt(result);
        ExerciseEntity exerciseEntity = mCurrentList[position];
        // For subtraction questions, input that StringUtils.isReduction accepts for the expected
        // answer is not graded. Recognition data is cleared, the adapter shows a shake hint and
        // the method returns.
        if (exerciseEntity.isReduction()) { // 减法
            if (StringUtils.isReduction(resultNew, exerciseEntity.getQuestAnswer())) {// 判断是否符合减法
                mPresenter.onceIdentityEnd(false);// 清除数据
                mAdapter.shakeReduction(resultNew);// 提示减法结果
                mDrawView.clearCanvas();
                Logger.d(TAG, "shakeReduction --------->");
                return;
            }
        }
        String[] questAnswerList = exerciseEntity.getQuestAnswerList();
        boolean isRight = false;
        // Stops at the first accepted answer that matches. On a plain answer the stored text takes
        // that answer's exact casing, because the comparison ignores case.
        for (String questAnswer : questAnswerList) {
            if (!StringUtils.isContainFractionNum(questAnswer)) {
                isRight = questAnswer.equalsIgnoreCase(resultNew);
                if (isRight) {
                    resultNew = questAnswer;
                    break;
                }
            }
            else {
                // A fraction answer is converted to the recognizer's ERT form before comparing. On
                // a match, the result is stored in LaTeX fraction form for display.
                isRight = StringUtils.fractionToERT(questAnswer).equalsIgnoreCase(resultNew);
                if (isRight) {
                    resultNew = StringUtils.ERTTOLatexFraction(resultNew);
                    break;
                }
            }
        }
        Log.d(TAG, " isRightAnswer " + isRight + " " + resultNew);

        if (isRight) {
            mSaveExamInfo.setErrorState(1);
            mSaveExamInfo.setSkip(0);
            exerciseEntity.setAnswerState(1);
            exerciseEntity.setResponseResult(resultNew);
            exerciseEntity.setResponseType(1);

            // The first correct result containing 5 is not confirmed at once. It is queued for
            // mSingleCharDelay, and a new stroke cancels it through actionDown. For example, "15"
            // is held, and if the user keeps writing, the next recognition decides the answer.
            if (isFirstIdentifyFiveNum && resultNew.contains("5")) {
                isFirstIdentifyFiveNum = false;
                mHander.sendEmptyMessageDelayed(WAITING_FOR_FIVE, mSingleCharDelay);
            } else {
                exerciseEntity.setRightAnswer(true);
                mPresenter.onceIdentityEnd(true);
                isFirstIdentifyFiveNum = true;
                Log.d(TAG, " identification right ------> = " + resultNew);
                mDrawView.clearCanvas();
                mAdapter.notifyDataSetChanged();
                SoundPoolUtil.getInstance().soundPlay(2);
                mHander.removeMessages(WAITING_FOR_FIVE);

                saveDataToDB();

            }
            // Reports the outcome as 0 for correct. It also fires when the confirmation is only
            // queued.
            reportEvent(0);
        } else {
            // A miss is passed back to the presenter, which decides how the error is reported.
            mPresenter.identifyError(resultNew);
        }
        Log.d(TAG, "identification = " + resultNew);
    }

    @Override
    public void showIdentifyError(String errorMsg) {
        // Drops every pending message, including a queued confirmation for a 5 and a recognition
        // retry, so only the error feedback remains.
        mHander.removeCallbacksAndMessages(null);
        int position = mAdapter.getPosition();
        ExerciseEntity exerciseEntity = mCurrentList[position];
        // Response type 2 with event 1 means something was recognized but wrong, and an ERT
        // fraction is first turned into LaTeX. Type 3 with event 2 means the result was empty.
        if (!TextUtils.isEmpty(errorMsg)) {
            if (StringUtils.isERTFraction(errorMsg)) {
                errorMsg = StringUtils.ERTTOLatexFraction(errorMsg);
            }
            Log.d(TAG, "showIdentifyError = " + errorMsg);
            exerciseEntity.setResponseResult(errorMsg);
            exerciseEntity.setResponseType(2);
            reportEvent(1);
        } else {
            exerciseEntity.setResponseResult(errorMsg);
            exerciseEntity.setResponseType(3);
            reportEvent(2);
        }
        SoundPoolUtil.getInstance().soundPlay(3);
        VibrateUtil.getInstance().vibrate();
        mAdapter.notifyDataSetChanged();
        // After WAIT_TIME, 400 ms, the NOTIFICATION_CODE message clears the wrong answer shown on
        // the card.
        mHander.sendEmptyMessageDelayed(NOTIFICATION_CODE, WAIT_TIME);
        mDrawView.clearCanvas();
        Logger.d(TAG, "showIdentifyError -------->");
    }

    @Override
    public void loadBitmap() {
        // Called when the presenter asks for the drawn dots to be recognized, and again by the
        // WAITING_NEXT_IDENTITY retry.
        isAnswerCurrent = true;

        DotInfo drawDotInfo = mDrawView.getInputDotInfo();
        final int position = mAdapter.getPosition();
        final ExerciseEntity exerciseEntity = mCurrentList[position];

        Logger.d(TAG, "loadBitmap -------->" + exerciseEntity.isRightAnswer() + " position = " + position + " mLastPosition = " + mLastPosition);

        //不在当前页面的情况
        if (!isResumed()) {
            Logger.d(TAG, "loadBitmap --------> resume");
            return;
        }

        //单线程逻辑
        if (exerciseEntity.isRightAnswer() && position == mLastPosition && mIdentityCount < 5) {
            mHander.removeMessages(WAITING_NEXT_IDENTITY);
            mHander.sendMessageDelayed(mHander.obtainMessage(WAITING_NEXT_IDENTITY),
                    100);
            mIdentityCount++;
        } else {
            mIdentityCount = 0;
            mLastPosition = position;
            // Sends the dots together with every accepted answer. The result comes back through
            // showIdentifySuccess or showIdentifyError.
            mPresenter.getClassify(drawDotInfo, exerciseEntity.getQuestAnswerList());
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void loadingCompleted() {
        // isSuccess must be set before the dialog is dismissed, because the dismiss listener reads
        // it to decide whether to show ReadyGo.
        isSuccess = true;
        mLoadingDialog.setDismiss(true);
        hideLoading();
    }

    @Override
    public void showExerciseList(ExerciseEntity[] data) {
        // A null or empty list leaves the screen unchanged. Otherwise both flippers share the same
        // entity array, so answer updates show in both.
        if (data != null && data.length > 0) {
            mCurrentList = data;
            mExamId = mCurrentList[0].getExamId();
            mTotalCount = mCurrentList.length;
            mAdapter = new ExerciseCurrentAdapter(mCurrentList);
            mAdapter.setAnswerInterface(this);
            mCurrentViewFlipper.setAdapter(mAdapter);

            ExercisePreAdapter preAdapter = new ExercisePreAdapter(mCurrentList);
            mPreViewFlipper.setAdapter(preAdapter);

            //设置动画
            animationInVertical(mCurrentViewFlipper);
            animationOutVertical(mCurrentViewFlipper);
            animationInVertical(mPreViewFlipper);
            animationOutVertical(mPreViewFlipper);

            // Sends the host the initial progress: total questions and current position 1.
            if (null != mLeaveExerciseFragment) {
                mLeaveExerciseFragment.finishedCount(mTotalCount, mFinishCount);
            }
            // The timer starts here only on the first load. Afterwards the ReadyGo dialog,
            // onResume and dismissDialog restart it.
            if (isFirstIn) {
                if (!mChronometer.isRunning()) {
                    mChronometer.start();
                }
            }
        }

    }

    @Override
    public void showError(String errorMsg) {
        // Errors while paused are ignored. Dismissing the loading dialog here does not show
        // ReadyGo, because isSuccess is still false.
        if (isResumed()) {
            onError();

            if (null != mLeaveExerciseFragment) {
                mLeaveExerciseFragment.loadDataError();
            }
            mLoadingDialog.setDismiss(true);
        }
    }

    @Override
    public void showDialog() {
        // Pauses the timer while a dialog is up and tells onResume not to restart it.
        isDialogShowing = true;
        mChronometer.stop();
    }

    @Override
    public void dismissDialog() {
        isDialogShowing = false;
        if (null != mChronometer) {
            mChronometer.start();
        }
    }

    @Override
    public void actionUp() {
        // Clears the drawing flag so skipToNext is allowed again, then lets the presenter handle
        // the end of the stroke.
        isDrawing = false;
        Logger.d(TAG, "actionUp");
        mPresenter.actionUp();
    }

    @Override
    public void actionDown() {
        // Sets the drawing flag that blocks skipToNext while a stroke is being drawn.
        isDrawing = true;
        Logger.d(TAG, "actionDown");
        // Starting a new stroke cancels the queued confirmation for a 5, so the added stroke can
        // change the answer.
        mHander.removeMessages(WAITING_FOR_FIVE);
        mPresenter.actionDown();
    }

    @Override
    public void actionMove() {

    }

    private void next() {
        // Shared by right answers and skips. It ends the current question, so quiteExam no longer
        // saves it.
        isAnswerCurrent = false;
        mFinishCount++;
        // Acts only while mFinishCount is at most length + 1. With 10 questions, finishing
        // position 9 raises the count to 11, and 11 is at most 11, so the last branch runs once. A
        // later call reaches 12 and does nothing.
        if (null != mAdapter && mCurrentList.length + 1 >= mFinishCount) {
            mPresenter.skipToNext();
            Logger.d(TAG, "next()-------->");
            final int position = mAdapter.getPosition();
            // After the last question it records the tt0010 event, stops the timer and opens the
            // result page with the elapsed time and skip count.
            if (position >= mCurrentList.length - 1) {
                trackEvent("tt0010");

                ExamInfoManger.getInstance().sendCurrentMessage();
                soundSettingView.clearDialog();
                mChronometer.stop();
                toResultPage(mCurrentList, mKnowledgeName, mChronometer.getContentDescription(), mExamId, mSkipCount, getExamCostTime());
                if (null != mLeaveExerciseFragment) {
                    // The host's leave callback runs 100 ms later on mHander, after the result
                    // page has been started.
                    mHander.postDelayed(() -> mLeaveExerciseFragment.leave(), 100);
                }
            } else {
                // Both flippers advance together and stop auto-flipping, so the current and
                // preview cards stay one question apart.
                mCurrentViewFlipper.showNext();
                mCurrentViewFlipper.stopFlipping();
                mPreViewFlipper.showNext();
                mPreViewFlipper.stopFlipping();
                if (null != mLeaveExerciseFragment) {
                    mLeaveExerciseFragment.finishedCount(mTotalCount, mFinishCount);
                }
            }
        }
    }

    private void toResultPage(ExerciseEntity[] mCurrentList, String knowledgeName, CharSequence text, String examId, int skipCount, int time) {
        Bundle bundle = new Bundle();
        // The whole question array is posted as a sticky EventBus event rather than put in the
        // bundle. The bundle passes the summary and the original launch arguments, so the practice
        // can be rebuilt.
        EventBus.getDefault().postSticky(mCurrentList);
        bundle.putString("total_time", text.toString());
        bundle.putString("type_name", knowledgeName);
        bundle.putString("exam_id", examId);
        bundle.putInt("skip_count", skipCount);
        bundle.putInt("exam_time", time);
        bundle.putInt(KNOWLEDGE_TYPE, mKnowledgeType);
        bundle.putLong(KNOWLEDGE_ID, mKnowledgeID);
        bundle.putParcelable("KEY_PARAM_PARCELABLE", exerciseBean);
        bundle.putString(KNOWLEDGE_NAME, mKnowledgeName);
        bundle.putInt(KNOWLEDGE_COUNT, mKnowledgeCount);
        ActivityJumper.toContainer("/exam/result", null, bundle);
        // Finishes the hosting activity, so returning from the result page does not come back to
        // this screen.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void showLoadingDialog() {
        // A new dialog is created for each call and kept in mLoadingDialog, which
        // loadingCompleted, showError and onDestroy use later.
        mLoadingDialog = LoadingQuestionDialog.newInstance(true);
        FragmentManager fragmentManager = getChildFragmentManager();
        mLoadingDialog.show(fragmentManager, "LOADING");
        VdsAgent.showDialogFragment(mLoadingDialog, fragmentManager, "LOADING");
        mLoadingDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A ReadyGo countdown follows the loading dialog only after a successful load.
                if (isSuccess) {
                    showReadGoDialog();
                }
            }
        });
    }

    private void showReadGoDialog() {
        if (getActivity() == null) {
            return;
        }

        ReadyGoDialog readyGoDialog = new ReadyGoDialog(getActivity());
        readyGoDialog.show();
        // The timer and background music begin only when ReadyGo closes. Clearing isFirstIn here
        // lets onResume resume them later.
        readyGoDialog.setOnDismissListener(dialog -> {
            mChronometer.start();
            Logger.d(TAG, "showReadGoDialog");
            isFirstIn = false;
            // Music starts only if the screen is still in the foreground and not closing.
            if (isResumed() && !getActivity().isFinishing()) {
                SoundPoolUtil.getInstance().startOrResumeBackgroundMusic(R.raw.answer_bg);
            }
        });
    }

    @Override
    public void onLoadRetry() {
        super.onLoadRetry();
        if (null != mPresenter) {
            mPresenter.getExerciseList(mKnowledgeType, mKnowledgeID, mKnowledgeCount,
                    mKnowledgeName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before ReadyGo has closed, nothing is resumed. After that, music always resumes, and the
        // timer resumes unless an in-exercise dialog is showing.
        if (!isFirstIn) {
            SoundPoolUtil.getInstance().startOrResumeBackgroundMusic(R.raw.answer_bg);
            if (!isDialogShowing) {
                mChronometer.start();
            }
        }
        mChronometer.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // SYSTEM_UI_FLAG_VISIBLE is 0. When system bars return, a stopped timer is
                // restarted, but only after the first ReadyGo.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    Logger.d(TAG, "isRunning = " + mChronometer.isRunning());
                    if (!isFirstIn && !mChronometer.isRunning()) {
                        mChronometer.start();
                    }
                }
            }
        });
        Logger.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sounds are stopped only when the matching preference is on.
        if (PreferManager.getInstance().isSoundEffect()) {
            SoundPoolUtil.getInstance().soundStop();
        }
        if (PreferManager.getInstance().isBackground()) {
            SoundPoolUtil.getInstance().pauseBackgroundMusic();
        }
    }

    @Override
    public void onDetach() {
        // Releases the presenter before the fragment is detached from its activity.
        mPresenter.destroy();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog only if it is visible, then drops the reference.
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isVisible()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }
        super.onDestroy();
    }

    private void reportEvent(int result) {
        HashMap<String, String> params = new HashMap<>();
        // Result codes: 0 correct, 1 recognized but wrong, 2 empty recognition.
        params.put("correct_result", String.valueOf(result));
        StatisticsManager.onClick(getContext(), "5118041874655232", params);
    }

    public void registerLeaveFragment(LeaveExerciseFragment fragment) {
        mLeaveExerciseFragment = fragment;
    }

    @Override
    public ArrayList<ArrayList<float[]>> getDrawPathDots() {
        // Returns null before initView has bound the draw view.
        if (null != mDrawView) {
            return mDrawView.getDrawPathDots();
        } else {
            return null;
        }
    }

    @Override
    public int getSkipCount() {
        return mSkipCount;
    }

    @Override
    public int getRightCount() {
        return mRightCount;
    }

    @Override
    public int getExamCostTime() {
        // Stops the timer before reading it, so calling this also pauses timing.
        mChronometer.stop();
        return mChronometer.getTimeMilliSecond();
    }

    @Override
    public String getExamId() {
        return mExamId;
    }

    @Override
    public void quiteExam() {
        // Saves the question being answered when the user quits, with errorState 0 and skip 0.
        // Nothing is saved if no drawing was sent for this question.
        if (mPresenter != null && isAnswerCurrent) {
            ExerciseEntity exerciseEntity = mCurrentList[mAdapter.getPosition()];
            commonExerciseEntity(exerciseEntity);
            mSaveExamInfo.setErrorState(0);
            mSaveExamInfo.setSkip(0);
            mPresenter.saveDataToDB(mSaveExamInfo, exerciseEntity);
        }
    }

    private void commonExerciseEntity(ExerciseEntity exerciseEntity) {
        mExamId = exerciseEntity.getExamId();
        mSaveExamInfo.setExamId(mExamId);
        mSaveExamInfo.setQId(exerciseEntity.getQuestID());
        mSaveExamInfo.setSeqId(exerciseEntity.getSeqId());
        mSaveExamInfo.setQBody(exerciseEntity.getQuestBody());
        mSaveExamInfo.setQuestAnalysis(exerciseEntity.getQuestAnalysis());

        // The label is stored as text, and the list of accepted answers is stored as a JSON array
        // string produced by Gson.
        mSaveExamInfo.setQuestLable(String.valueOf(exerciseEntity.getQuestLable()));
        mSaveExamInfo.setQAnswerList(JsonUtils.gson.toJson(exerciseEntity.getQuestAnswerList()));
    }

    /**
     * 答对当前题目后进入下一题
     */
    @Override
    public void rightAnswer() {
        // Called by the adapter once the right answer has been shown. It counts the answer and
        // advances to the next question.
        mRightCount++;
        next();
    }

    /**
     * @des 埋点
     */
    private void trackEvent(String eventName) {
        HashMap<String, Object> eventMap = new HashMap<>();
        GradeDetail gradeData = GradeCacheManager.getInstance().getGradeData();
        if (null != gradeData) {
            eventMap.put("grade", gradeData.getBeanName());
        }
        GradeDetail termData = GradeCacheManager.getInstance().getTermData();
        if (null != termData) {
            eventMap.put("term", termData.getBeanName());
        }
        GradeDetail bookData = GradeCacheManager.getInstance().getBookData();
        if (null != bookData) {
            eventMap.put("book", bookData.getBeanName());
        }
        // Grade, term and book are added only when cached. The unit comes from the bean passed to
        // getInstance.
        eventMap.put("unit", exerciseBean.getUnitName());
        eventMap.put("points", mKnowledgeName);
        // Reports the loaded question count once the list exists, and the requested count before
        // that.
        eventMap.put("ks_questions", mTotalCount == 0 ? mKnowledgeCount : mTotalCount);
        eventMap.put("exercise_type", "\u53e3\u7b97\u7ec3\u4e60");
        if (!TextUtils.isEmpty(fromPath)) {
            eventMap.put("click_source", fromPath);
        }
        TrackManger.getInstance().trackEvent(eventName, eventMap);
    }

    /***
     * 保存练习题库到数据库
     */
    private void saveDataToDB() {
        // Saves the current question with whatever errorState and skip the caller set beforehand.
        ExerciseEntity exerciseEntity = mCurrentList[mAdapter.getPosition()];
        commonExerciseEntity(exerciseEntity);
        mPresenter.saveDataToDB(mSaveExamInfo, exerciseEntity);
    }

    /**
     * Implemented by the host so it can leave the screen, show progress as total and current
     * count, and react to load failures.
     */
    public interface LeaveExerciseFragment {

        void leave();

        void finishedCount(int total, int current);

        void loadDataError();
    }

}

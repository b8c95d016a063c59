/*
 * Runs a timed handwriting arithmetic drill over a question array that the presenter delivers to
 * showExerciseList. Two AdapterViewFlippers share that array and always advance together, and the
 * user writes each answer in the DrawView. Pen-down and pen-up are forwarded to the presenter, and
 * loadBitmap hands the drawing plus the expected answer to its classifier. Recognised text arrives
 * through showIdentifySuccess or showIdentifyError, and a Handler schedules the outcome with
 * delayed messages that either clear a wrong mark or call next. A loading dialog followed by a
 * ready dialog gates the first start of the timer and background music, and an optional host
 * listener receives progress and the leave signal.
 */
package com.valravia.arithmetic.ui.fragment.exercise;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.adapter.ExerciseCurrentAdapter;
import com.valravia.arithmetic.adapter.ExercisePreAdapter;
import com.valravia.arithmetic.manager.PreferManager;
import com.valravia.arithmetic.model.ExerciseEntity;
import com.valravia.arithmetic.ui.dialog.LoadingQuestionDialog;
import com.valravia.arithmetic.ui.dialog.ReadyGoDialog;
import com.valravia.arithmetic.ui.dialog.base.BaseDialogFragment;
import com.valravia.arithmetic.ui.fragment.exercise.result.ExerciseResultFragment;
import com.valravia.arithmetic.ui.views.TimerChronometer;
import com.valravia.arithmetic.ui.views.draw.DrawView;
import com.valravia.arithmetic.utils.SoundPoolUtil;
import com.valravia.arithmetic.utils.StringUtils;
import com.valravia.arithmetic.utils.VibrateUtil;

import java.util.HashMap;

/**
 * @desc 口算业务逻辑
 */
public class ExerciseFragment extends BaseFragment implements OnClickListener, ExerciseContract.View, DrawView.ActionOnKeyListener {

    private static final String TAG = "ExerciseFragment";
    private TimerChronometer mChronometer;  //计时器
    public final static String KNOWLEDGE_TYPE = "knowledgeType";
    public final static String KNOWLEDGE_ID = "knowledgeID";
    public final static String KNOWLEDGE_COUNT = "knowledgeCount";
    public final static String KNOWLEDGE_NAME = "knowledgeName";
    private int mKnowledgeID;
    private int mKnowledgeType;
    private int mKnowledgeCount;
    private String mKnowledgeName;
    private int mTotalCount;
    /**
     * 1-based number of the question on screen. next increments it before checking for the end, so
     * with 10 questions the host first sees (10, 1), then (10, 2) after one advance.
     */
    private int mFinishCount = 1;
    private boolean isFirstIn = true;   //是否是第一次进入,第一次进入时要等准备弹窗关闭后才开始计时和播放背景音乐
    /**
     * Set while a presenter-driven dialog pauses the timer, so that onResume does not restart the
     * chronometer underneath it.
     */
    private boolean isDialogShowing = false;

    private TextView mKnowledgeNameTv;

    private AdapterViewFlipper mCurrentViewFlipper;
    private AdapterViewFlipper mPreViewFlipper;
    private DrawView mDrawView;
    private Button mSkipBt;

    private ExercisePresenter mPresenter;
    private ExerciseCurrentAdapter mAdapter;
    private ExercisePreAdapter mPreAdapter;
    private CardView mCurrentCardView;
    /**
     * Both adapters index this same array, and every recognition callback reads and mutates the
     * entry at mAdapter.getPosition().
     */
    private ExerciseEntity[] mCurrentList;
    private LeaveExerciseFragment mLeaveExerciseFragment;
    private LottieAnimationView mGuideView;
    private LoadingQuestionDialog mLoadingDialog;
    /**
     * What the Handler's messages do: NOTIFICATION_CODE clears the mark on the current entry,
     * NEXT_CODE advances, and WAITING_FOR_FIVE finishes a correct answer after the one-second
     * hold.
     */
    private static final int NOTIFICATION_CODE = 1;
    private static final int NEXT_CODE = 2;
    private static final int WAITING_FOR_FIVE = 3;
    private int mIdentifyWidth;
    /**
     * Delay in milliseconds between showing a mark and either clearing it or advancing.
     */
    private static final int WAIT_TIME = 500;

    private boolean isFirstIdentifyFiveNum = true; //答案含数字5时，第一次识别正确后延迟一秒再处理
    private boolean isDrawing = false;  //是否正在书写
    /**
     * The Handler is created on the thread that builds the fragment, so all delayed steps run
     * there and can touch views and adapters directly.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFICATION_CODE:
                    Logger.d(TAG, "NOTIFICATION_CODE ");
                    // Resets the current entry to a blank response with type 0, which removes the
                    // wrong mark set by showIdentifyError.
                    ExerciseEntity entity = mCurrentList[mAdapter.getPosition()];
                    entity.setResponseResult(" ");
                    entity.setResponseType(0);
                    Logger.d(TAG, "NOTIFICATION_CODE " + String.valueOf(mAdapter));
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
                case NEXT_CODE:
                    Logger.d(TAG, "NEXT_CODE");
                    next();
                    break;
                // Fires one second after a correct answer containing 5, unless actionDown removed
                // it first. It refreshes the card, plays the sound and then schedules the normal
                // advance.
                case WAITING_FOR_FIVE:
                    mAdapter.notifyDataSetChanged();
                    SoundPoolUtil.getInstance(getContext()).soundPlay(2);
                    mHander.sendEmptyMessageDelayed(NEXT_CODE, WAIT_TIME);
                    break;
            }
        }
    };

    /**
     * Optional host callback. Every call site checks it for null, so leaving it unregistered only
     * silences progress and leave notifications.
     */
    public interface LeaveExerciseFragment {
        void finishedCount(int totalCount, int finishedCount);

        void leave();
    }

    /**
     * Packs the drill parameters into the arguments Bundle, and onCreate reads them back.
     */
    public static ExerciseFragment getInstance(int knowledgeType, int knowledgeId, String knowledgeName, int knowledgeCount) {
        Bundle bundle = new Bundle();
        bundle.putInt(KNOWLEDGE_TYPE, knowledgeType);
        bundle.putInt(KNOWLEDGE_ID, knowledgeId);
        bundle.putString(KNOWLEDGE_NAME, knowledgeName);
        bundle.putInt(KNOWLEDGE_COUNT, knowledgeCount);
        ExerciseFragment fragment = new ExerciseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced without a check, so the fragment must be built through
        // getInstance.
        Bundle bundle = getArguments();
        mKnowledgeType = bundle.getInt(KNOWLEDGE_TYPE);
        mKnowledgeID = bundle.getInt(KNOWLEDGE_ID);
        mKnowledgeCount = bundle.getInt(KNOWLEDGE_COUNT);
        mKnowledgeName = bundle.getString(KNOWLEDGE_NAME);
        // Creates a presenter only if setPresenter has not already injected one.
        if (mPresenter == null) {
            mPresenter = new ExercisePresenter(getActivity(), this);
        }
    }

    @Override
    protected void initView(android.view.View view) {
        mCurrentViewFlipper = view.findViewById(R.id.achieve_hand_input_current_avf);
        mPreViewFlipper = view.findViewById(R.id.achieve_hand_input_pre_avf);
        mSkipBt = view.findViewById(R.id.fragment_achieve_skip_bt);
        mChronometer = view.findViewById(R.id.fragment_achieve_time_ct);
        mDrawView = view.findViewById(R.id.fragment_achieve_draw_view);
        mKnowledgeNameTv = view.findViewById(R.id.exercise_hand_input_exercise_type_tv);
    }

    @Override
    protected void initData() {
        // Asks for the model file before the question list, the same order the presenter receives
        // the two calls.
        mPresenter.loadModeFile();
        mPresenter.getExerciseList(mKnowledgeType, mKnowledgeID, mKnowledgeCount);
        mSkipBt.setOnClickListener(new BaseClickListener(getContext(), true, "5118101067294720", this));
        mDrawView.setStrokeWidth(20f);
        //增加一个书写完毕的监听
        mDrawView.addActionUpListener(this);
        mIdentifyWidth = ScreenUtil.dip2px(getContext(),
                getResources().getDimension(R.dimen.size_25dp));
        mKnowledgeNameTv.setText(mKnowledgeName);
    }

    /**
     * Incoming cards slide up from 400 px below to their place, and outgoing cards (next method)
     * move 400 px up. Both take 300 ms.
     */
    private void animationInVertical(AdapterViewFlipper view) {
        ObjectAnimator animatorIn = ObjectAnimator.ofFloat(null, "translationY", 400, 0);
        animatorIn.setDuration(300L);
        view.setInAnimation(animatorIn);
    }

    private void animationOutVertical(AdapterViewFlipper view) {
        ObjectAnimator animatorOut = ObjectAnimator.ofFloat(null, "translationY", 0, -400);
        animatorOut.setDuration(300L);
        view.setOutAnimation(animatorOut);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise;
    }

    @Override
    public String onClick(android.view.View view) {
        switch (view.getId()) {
            case R.id.fragment_achieve_skip_bt:
                // Skipping is ignored between pen-down and pen-up, so a stroke in progress is
                // never cut off by a skip.
                if (isDrawing) {
                    return null;
                }
                SoundPoolUtil.getInstance(getContext()).soundPlay(3);
                // Drops any pending automatic advance. Otherwise a correct answer followed quickly
                // by a skip would advance twice.
                mHander.removeMessages(NEXT_CODE);
                mHander.removeMessages(WAITING_FOR_FIVE);
                next();
                break;
        }
        return null;
    }

    @Override
    public void setPresenter(ExerciseContract.Presenter presenter) {
        // The cast means only an ExercisePresenter can be injected; any other Presenter fails
        // here.
        mPresenter = (ExercisePresenter) presenter;
    }

    @Override
    public void showIdentifySuccess(String result) {
        int position = mAdapter.getPosition();
        // The recognised text is normalised first, and every later comparison and stored response
        // uses tempResult.
        result = StringUtils.replaceAt(result);
        boolean isERT = StringUtils.isERTFraction(result);
        ExerciseEntity entity = mCurrentList[position];
        boolean isFraction = false;
        String tempResult = result;
        //分数识别结果需要先转换为 LaTeX 分数格式再与答案比较
        if (isERT) {
            // Both sides are brought to LaTeX form: the stored answer loses its # characters and
            // gets a backslash before frac. An answer written as #frac{1}{2}# becomes \frac{1}{2}.
            tempResult = StringUtils.ERTTOLatexFraction(result);
            String entityAnswer = entity.getQuestAnswer().replace("#", "").replace("frac", "\\frac");
            isFraction = entityAnswer.equalsIgnoreCase(tempResult);
            Log.d(TAG, " entity " + entityAnswer + " " + tempResult);
        }

        //不考虑精度问题，直接按String作比较
        if (entity.getQuestAnswer().equalsIgnoreCase(tempResult) || isFraction) {
            entity.setBitmap(mDrawView.getNoneBackgroundBitmap());
            entity.setResponseResult(tempResult);
            entity.setResponseType(1);
            // For answers containing 5, the first match neither clears the canvas nor advances. It
            // waits one second, and a new stroke in that window cancels the wait.
            if (isFirstIdentifyFiveNum && entity.getQuestAnswer().contains("5")) {
                isFirstIdentifyFiveNum = false;
                mHander.sendEmptyMessageDelayed(WAITING_FOR_FIVE, 1000);
            } else {
                isFirstIdentifyFiveNum = true;
                Log.d(TAG, " identification right = " + tempResult);
                mDrawView.clearCanvas();
                mAdapter.notifyDataSetChanged();
                SoundPoolUtil.getInstance(getContext()).soundPlay(2);
                mHander.removeMessages(WAITING_FOR_FIVE);
                mHander.sendEmptyMessageDelayed(NEXT_CODE, WAIT_TIME);
            }
            // Statistic codes passed here: 0 for correct, 1 for a wrong non-empty result, 2 for an
            // empty result.
            reportEvent(0);
        } else {
            // A mismatch is handed back to the presenter rather than marked directly in this
            // method.
            mPresenter.identifyError(tempResult);
        }
        Log.d(TAG, "identification = " + tempResult);
    }

    @Override
    public void showIdentifyError(String result) {
        // Clears every pending message and runnable, including a scheduled advance, so an error
        // never lets the drill move on.
        mHander.removeCallbacksAndMessages(null);
        int position = mAdapter.getPosition();
        ExerciseEntity entity = mCurrentList[position];
        // Response type 2 stores the wrong text (converted to LaTeX if it is a fraction). Type 3
        // marks an empty recognition.
        if (!TextUtils.isEmpty(result)) {
            if (StringUtils.isERTFraction(result)) {
                result = StringUtils.ERTTOLatexFraction(result);
            }
            Log.d(TAG, "showIdentifyError = " + result);
            entity.setResponseResult(result);
            entity.setResponseType(2);
            reportEvent(1);
        } else {
            entity.setResponseResult(result);
            entity.setResponseType(3);
            reportEvent(2);
        }
        SoundPoolUtil.getInstance(getContext()).soundPlay(3);
        VibrateUtil.getInstance(getContext()).vibrate();
        mAdapter.notifyDataSetChanged();
        // After 500 ms NOTIFICATION_CODE wipes the mark, so the same question stays on screen for
        // another try.
        mHander.sendEmptyMessageDelayed(NOTIFICATION_CODE, WAIT_TIME);
        mDrawView.clearCanvas();
        Logger.d(TAG, "showIdentifyError ");
    }

    @Override
    public void loadBitmap() {
        // Sends the whole canvas bitmap with the current question's expected answer; the
        // classifier's return value is not used here.
        Bitmap bitmap = mDrawView.getBitmap();
        int position = mAdapter.getPosition();
        ExerciseEntity entity = mCurrentList[position];
        mPresenter.getClassify(bitmap, entity.getQuestAnswer());
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void loadingCompleted() {
        // Relies on showLoading having created mLoadingDialog first. Dismissing it starts the
        // ready dialog chain set up in showLoadingDialog.
        mLoadingDialog.setDismiss(true);

    }

    @Override
    public void showExerciseList(ExerciseEntity[] currentList) {
        // A null or empty list is ignored, and any previous list and adapters stay in place.
        if (currentList == null || currentList.length <= 0) {
            return;
        }
        mCurrentList = currentList;
        mTotalCount = mCurrentList.length;
        mAdapter = new ExerciseCurrentAdapter(mCurrentList);
        mCurrentViewFlipper.setAdapter(mAdapter);

        // The second flipper gets its own adapter over the same array, and next advances both
        // flippers at once so they stay in step.
        mPreAdapter = new ExercisePreAdapter(mCurrentList);
        mPreViewFlipper.setAdapter(mPreAdapter);
        animationInVertical(mCurrentViewFlipper);
        animationOutVertical(mCurrentViewFlipper);
        animationInVertical(mPreViewFlipper);
        animationOutVertical(mPreViewFlipper);

        // Reports the starting progress, for example (10, 1) for a 10-question list.
        if (mLeaveExerciseFragment != null) {
            mLeaveExerciseFragment.finishedCount(mTotalCount, mFinishCount);
        }
    }

    @Override
    public void showError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDialog() {
        // Pauses the timer while a presenter-driven dialog is shown; dismissDialog resumes it.
        isDialogShowing = true;
        mChronometer.stop();
    }

    @Override
    public void dismissDialog() {
        isDialogShowing = false;
        if (mChronometer != null) {
            mChronometer.start();
        }
    }

    @Override
    public void actionUp() {
        // Clears the drawing flag before notifying the presenter, so skip works again once the
        // stroke ends.
        isDrawing = false;
        Logger.d(TAG, "actionUp");
        mPresenter.actionUp();
    }

    @Override
    public void actionDown() {
        isDrawing = true;
        Logger.d(TAG, "actionDown");
        // Starting a new stroke cancels the one-second hold for answers containing 5, so the next
        // recognition decides the outcome.
        mHander.removeMessages(WAITING_FOR_FIVE);
        mPresenter.actionDown();
    }

    /**
     * Both automatic advances (NEXT_CODE) and skips go through this method. It notifies the
     * presenter, clears the canvas and counts the question before moving on or finishing.
     */
    private void next() {
        mPresenter.skipToNext();
        mDrawView.clearCanvas();
        mFinishCount++;
        if (mAdapter != null) {
            int position = mAdapter.getPosition();
            // At the last index the drill ends. With 10 questions, position 9 opens the result
            // fragment with the list, name and the chronometer's content description.
            if (position >= mCurrentList.length - 1) {

                replaceFragmentWithAnim(ExerciseResultFragment.getInstance(mCurrentList, mKnowledgeName,
                        mChronometer.getContentDescription()), R.id.activity_exercise_container_fl, R.anim.fragment_slide_in_from_bottom, android.R.anim.fade_out);
                if (mLeaveExerciseFragment != null) {
                    // The host's leave callback runs 100 ms later, after the replacement
                    // transaction has been requested.
                    mHander.postDelayed(() -> {
                        mLeaveExerciseFragment.leave();
                    }, 100);
                }
            } else {
                // stopFlipping after each manual showNext keeps the flippers from starting
                // automatic flipping.
                mCurrentViewFlipper.showNext();
                mCurrentViewFlipper.stopFlipping();

                mPreViewFlipper.showNext();
                mPreViewFlipper.stopFlipping();

                if (mLeaveExerciseFragment != null) {
                    mLeaveExerciseFragment.finishedCount(mTotalCount, mFinishCount);
                }
            }
        }
    }

    private void showLoadingDialog() {
        // A new loading dialog is created on each call. Its dismissal chains into the ready
        // dialog.
        mLoadingDialog = LoadingQuestionDialog.newInstance(true);
        mLoadingDialog.show(getChildFragmentManager(), "LOADING");
        mLoadingDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
                showReadGoDialog();
            }
        });
    }

    private void showReadGoDialog() {
        ReadyGoDialog readyGoDialog = new ReadyGoDialog(getActivity());
        readyGoDialog.show();
        // Only the ready dialog's dismissal starts the timer for the first time and ends the
        // first-entry phase. Music starts only if the fragment is still resumed at that moment.
        readyGoDialog.setOnDismissListener(dialog -> {
            mChronometer.start();
            isFirstIn = false;
            if (isResumed())
                SoundPoolUtil.getInstance(getContext()).startBackgroundMusic();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // During first entry the dialog chain owns starting the timer and music. After that,
        // resuming restarts them, and the timer stays stopped if a dialog is showing.
        if (!isFirstIn) {
            SoundPoolUtil.getInstance(getContext()).startBackgroundMusic();
            if (!isDialogShowing) {
                mChronometer.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each kind of sound is stopped only when its preference is enabled.
        if (PreferManager.getInstance().isSoundEffect()) {
            SoundPoolUtil.getInstance(getContext()).soundStop();
        }
        if (PreferManager.getInstance().isBackground()) {
            SoundPoolUtil.getInstance(getContext()).stopBackgroundMusic();
        }
    }

    @Override
    public void onDetach() {
        // The presenter is destroyed before the fragment detaches from its activity.
        mPresenter.destroy();
        super.onDetach();
    }

    /**
     * Sends the correct_result code under a fixed event id through StatisticsManager.
     */
    private void reportEvent(int result) {
        HashMap<String, String> param = new HashMap<>();
        param.put("correct_result", String.valueOf(result));
        StatisticsManager.onClick(getContext(), "5118041874655232", param);
    }

    /**
     * Registers the host callback. Passing null turns progress and leave notifications off.
     */
    public void registerLeaveFragment(LeaveExerciseFragment listener) {
        this.mLeaveExerciseFragment = listener;
    }
}

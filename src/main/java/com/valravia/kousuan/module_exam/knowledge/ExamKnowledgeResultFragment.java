/*
 * Shows the result of a knowledge-application exercise and, when every answer was right, a ranking
 * panel first. initData reads the arguments and the ChooseInfo[] sticky event, and postResultData
 * turns those answers into a request for ExamKnowledgeResultPresenter. The presenter then calls
 * back showLoadingDialog, showSuccess or showErrorInfo. Only a run launched with from 0 is scored
 * and submitted; other launches take their counts from the arguments and go straight to the result
 * view. An all-correct run waits for the server reply, then initTopListView shows the ranking
 * panel; closing that panel or pressing back switches to showResultView.
 */
package com.valravia.kousuan.module_exam.knowledge;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.valravia.android.base.activity.AppBaseActivity;
import com.valravia.android.base.activity.BaseActivity;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_common.model.ExamTopListMode;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.model.GradeDetail;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_common.ui.dialog.ErrorBookDialog;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.adapter.ExamKnowldegeResultAdapter;
import com.valravia.kousuan.module_exam.exam.exercise.ExerciseContract;
import com.valravia.kousuan.module_exam.view.ExamRankLinearLayout;
import com.valravia.kousuan.services.track.impl.TrackManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 知识点考试结果页面
 */
public class ExamKnowledgeResultFragment extends KSBaseFragment implements ExamKnowledgeResultContract.View, OnClickListener {

    private static final String TAG = "ExamKnowledgeResultFragment";
    /**
     * Seconds per hour and per minute, used by formatDurationTime to split a second count into
     * units.
     */
    private static final int HOUR_IN_SEC = 60 * 60;
    private static final int MIN_IN_SEC = 60;
    /**
     * Preference key read and written through SharePreferenceUtil. Its flag defaults to true and
     * is set to false once the error-book dialog has been shown, so the dialog appears only once.
     */
    private static final String SHOW_ERROR_BOOK_TIP = "knowledge_error_book";

    private ImageView mBackIv;
    private FrameLayout mTitleParentFl;
    private FrameLayout mParentFl;
    private TextView mCountTv;
    private TextView mTimeTv;
    /**
     * Per-question answers taken from the ChooseInfo[] sticky event. It is null if no such event
     * was posted, and in that case nothing is submitted.
     */
    private ChooseInfo[] mKnowledgeResult;
    private RecyclerView mRecyclerView;
    private TextView mTitleTv;
    private TextView mKnowledgeNameTv;
    private LinearLayout mContentFl;
    private ImageView mSunShineIv;
    private FrameLayout mResultParentFl;
    private TextView mRecordTitleTv;
    private TextView mRecordTitleDescriptionTv;
    private ConstraintLayout mTopListParent;
    private ImageView mTopListGoldIv;
    private FrameLayout mTopListGoldSinkFL;
    private ImageView mTopListCloseIv;
    private ExamRankLinearLayout mRankLinearLayout;
    /**
     * The current user's ranking entry from the server reply. showSuccess sets it, and
     * initTopListView reads it to pick the medal and the record text.
     */
    private ExamTopListMode.SelfMode mSelfMode;


    private ExamKnowledgeResultPresenter mPresenter;
    /**
     * Number of questions: the length of the results array when from is 0, otherwise the
     * totalCount argument. It is also passed as count when another round is started.
     */
    private int mTotalCount;
    //用来记录答题正确的数目
    private int mRightCount = 0;
    //记录答题所用的总时间<毫秒>
    private int mCostTime;
    //标记从哪个界面跳转来的
    private int mFrom;
    //知识点运用的名称
    private String mKnowledgeName;
    //知识点运用的bean信息
    private ExamType.KnowledgeListBean mKnowledgeBean;
    //此次考试的id
    private long mExamId = 0;

    /**
     * The ranking panel has two retry buttons. Both start a new round on the same knowledge point
     * and differ only in the click_source label.
     */
    private Button mTryAgainBt;

    private Button mTryAgainShowBt;

    /**
     * True only when a from-0 run has every question right. An empty results array also counts,
     * since 0 equals 0. It gates the ranking panel and all presenter callbacks into this view.
     */
    private boolean isAnswerRight;

    public static ExamKnowledgeResultFragment newInstance(String param1, String param2) {
        ExamKnowledgeResultFragment fragment = new ExamKnowledgeResultFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.exam_knowledge_result_fragment;
    }

    @Override
    protected void initView(View view) {
        mTitleParentFl = view.findViewById(R.id.exam_knowledge_result_title_parent);
        mParentFl = view.findViewById(R.id.fragment_exercise_knowledge_result_parent);
        mBackIv = view.findViewById(R.id.exam_knowledge_result_title_back_iv);
        mSunShineIv = view.findViewById(R.id.fragment_exercise_knowledge_result_praise_iv);
        mContentFl = view.findViewById(R.id.fragment_exercise_knowledge_result_fl);
        mTitleTv = view.findViewById(R.id.fragment_exercise_knowledge_result_title_tv);
        mKnowledgeNameTv = view.findViewById(R.id.fragment_exercise_knowledge_result_name_tv);
        mRecyclerView = view.findViewById(R.id.fragment_exercise_knowledge_result_rv);
        mCountTv = view.findViewById(R.id.fragment_exercise_knowledge_result_total_question_tv);
        mTimeTv = view.findViewById(R.id.fragment_exercise_knowledge_result_total_time_tv);
        mResultParentFl = view.findViewById(R.id.fragment_exercise_knowledge_result_info_fl);
        mRecordTitleTv = view.findViewById(R.id.exam_result_top_list_cord_tv);
        mRecordTitleDescriptionTv = view.findViewById(R.id.exam_result_top_list_cord_description_tv);
        mTopListParent = view.findViewById(R.id.exam_result_top_list_parent);
        mTopListGoldIv = view.findViewById(R.id.exam_result_top_list_head_iv);
        mTopListGoldSinkFL = view.findViewById(R.id.exam_result_top_list_head_sink_fl);
        mRankLinearLayout = view.findViewById(R.id.exam_result_top_list_rule_info_ll);
        mTopListCloseIv = view.findViewById(R.id.fragment_exercise_knowledge_result_close_iv);
        mTryAgainBt = view.findViewById(R.id.exam_result_top_list_try_again_bt);
        mTryAgainShowBt = view.findViewById(R.id.exam_result_top_list_try_again_show_bt);
        // Five answer cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        mRecyclerView.setLayoutManager(layoutManager);
        // Until showResultView rebinds it, back simply finishes the host activity.
        mBackIv.setOnClickListener(new BaseClickListener(getActivity(), new OnClickListener() {
            @Override
            public String onClick(View view) throws Exception {
                getActivity().finish();
                return null;
            }
        }));
        initLoadingStatusViewIfNeed(mParentFl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared sound pool follows the fragment's resumed state; it is paired with the pause
        // in onPause.
        SoundPoolUtil.getInstance().resume();
    }

    @Override
    protected void initData() {


        // Created before the arguments are read, because postResultData below submits through it.
        mPresenter = new ExamKnowledgeResultPresenter(this);

        if (getArguments() != null) {
            // Elapsed time in milliseconds; it is 0 when the key is absent.
            mCostTime = getArguments().getInt("cost");
            mFrom = getArguments().getInt("from", 0);
            mExamId = getArguments().getLong("examId", 0);
            // With from 0, answers come from the sticky event and are scored and submitted here,
            // so the knowledge bean must be in the arguments. With any other value, counts and
            // name are taken as given and nothing is sent.
            if (mFrom == 0) {
                mKnowledgeBean = getArguments().getParcelable("KEY_PARAM_PARCELABLE");
                mKnowledgeName = mKnowledgeBean.getKnowledgeName();
            } else {
                mRightCount = getArguments().getInt("rightCount", 0);
                mTotalCount = getArguments().getInt("totalCount", 0);
                mKnowledgeName = getArguments().getString("knowledgeName", "");
            }
            //得到每个题的结果数据
            mKnowledgeResult = EventBus.getDefault().getStickyEvent(ChooseInfo[].class);
            // Removing the sticky event keeps a later reader from receiving the same answers
            // again.
            if (null != mKnowledgeResult) {
                //删除该事件
                EventBus.getDefault().removeStickyEvent(mKnowledgeResult);
            }
            ExamKnowldegeResultAdapter adapter = new ExamKnowldegeResultAdapter(mKnowledgeResult);
            mRecyclerView.setAdapter(adapter);
        }
        //上报数据
        postResultData();

        // Wrong answers, or a non-zero from, show the result view at once. An all-correct run
        // shows nothing yet and waits for showSuccess to open the ranking panel.
        if (!isAnswerRight || mFrom != 0) {
            showResultView();
            if (mFrom == 0) {
                // The error-book tip is shown on the first from-0 result that is not all correct.
                // The flag defaults to true and is cleared right after that first show.
                if (new SharePreferenceUtil(getContext())
                        .getBooleanValue(SHOW_ERROR_BOOK_TIP, true)) {
                    ErrorBookDialog dialog = new ErrorBookDialog(getContext());
                    dialog.show();
                    new SharePreferenceUtil(getContext())
                            .putBoolean(SHOW_ERROR_BOOK_TIP, false);
                }
            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        SoundPoolUtil.getInstance().pause();
    }

    /**
     * 显示结果页面
     */
    private void showResultView() {
        ((AppBaseActivity) getActivity()).showStatusBar();
        // The host activity must be an AppBaseActivity for the status-bar call above. The ranking
        // sound started in initTopListView is stopped here so it does not carry on into the result
        // view.
        SoundPoolUtil.getInstance().soundStop();
        mTitleParentFl.setVisibility(View.VISIBLE);
        mResultParentFl.setVisibility(View.VISIBLE);
        mTopListParent.setVisibility(View.GONE);
        mTopListCloseIv.setVisibility(View.GONE);
        mTitleTv.setText(getString(R.string.exam_knowledge_result_title, mTotalCount));
        if (!TextUtils.isEmpty(mKnowledgeName)) {
            mKnowledgeNameTv.setText(mKnowledgeName);
        }
        mCountTv.setText(getString(R.string.exam_knowledge_result_right, mRightCount));
        // mCostTime is in milliseconds and is truncated to whole seconds. For example, 65900 ms
        // gives 65 s, shown as 1分5秒.
        mTimeTv.setText(getString(R.string.exam_knowledge_result_time,
                formatDurationTime(mCostTime / 1000)));
        //填充反馈组件
        Fragment feedBackView = ActivityJumper.getFeedBackView(getActivity(), 5, String.valueOf(mExamId), 0);
        // The feedback child fragment is built for the exam id, passed as text, and attached under
        // the result layout.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_exercise_knowledge_result_feedback, feedBackView)
                .commit();
        // Rebinds back to this fragment's onClick, whose back branch finishes the activity.
        mBackIv.setOnClickListener(new BaseClickListener(getContext(), this));
    }


    /**
     * 初始化排行榜视图
     */
    private void initTopListView() {
        // Tracking comes first; it returns early unless from is 0.
        trackRankPage();
        SoundPoolUtil.getInstance().soundPlay(4);
        ((BaseActivity) getActivity()).hideStatusBar();
        mTopListParent.setVisibility(View.VISIBLE);
        mTopListCloseIv.setVisibility(View.VISIBLE);
        mResultParentFl.setVisibility(View.GONE);
        mTitleParentFl.setVisibility(View.GONE);
        // Pushes the panel 50 dp down, converted to pixels for the current density. The layout
        // must give the panel FrameLayout params, or the cast fails.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTopListParent.getLayoutParams();
        params.topMargin = ScreenUtil.dip2px(getContext(), 50);
        mTopListParent.setLayoutParams(params);
        topListGoldAnimation();
        mTopListCloseIv.setOnClickListener(new BaseClickListener(getContext(), this));
        mTryAgainBt.setOnClickListener(new BaseClickListener(getContext(), this));
        mTryAgainShowBt.setOnClickListener(new BaseClickListener(getContext(), this));
        //根据突破记录的类型显示不同的奖章和文案
        if (mSelfMode.getBreakRecord() == 1) {
            mTopListGoldIv.setImageResource(R.drawable.ic_exam_top_list_gold_self);
            mRecordTitleTv.setText(getString(R.string.exam_top_list_self_improve_2,
                    mSelfMode.getCurRecord()));
            mRecordTitleDescriptionTv.setText(R.string.exam_top_list_user_evaluate_2);
        } else if (mSelfMode.getBreakRecord() == 2) {
            mTopListGoldIv.setImageResource(R.drawable.ic_exam_top_list_gold_improved);
            mRecordTitleTv.setText(getString(R.string.exam_top_list_self_improve,
                    mSelfMode.getCurRecord(), mSelfMode.getImprovement()));
            mRecordTitleDescriptionTv.setText(R.string.exam_top_list_user_evaluate_3);
        } else {
            mTopListGoldIv.setImageResource(R.drawable.ic_exam_top_list_gold_very_good);
            mRecordTitleTv.setText(getString(R.string.exam_top_list_self_improve_2,
                    mSelfMode.getCurRecord()));
            mRecordTitleDescriptionTv.setText(R.string.exam_top_list_user_evaluate_1);
        }

    }

    /**
     * Spins mSunShineIv one full turn about its own centre every 10 s at constant speed. A repeat
     * count of -1 is Animation.INFINITE, so it keeps restarting until cleared.
     */
    private void animation() {
        //透明度
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);//渐变时间

        //旋转动画
        AnimationSet animationSet = new AnimationSet(true);
        Logger.d(TAG, "getPivotX = " + mSunShineIv.getPivotX() + "  getPivotY = " + mSunShineIv.getPivotY());
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(10000);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        mSunShineIv.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    /**
     * 上报数据并得到对应的结果
     */
    private void postResultData() {
        // Only from-0 runs are scored and submitted; for other sources the counts from the
        // arguments stand.
        if (mFrom != 0) {
            return;
        }

        if (null != mKnowledgeResult) {
            // Resetting here makes repeated calls give the same result: the 600 ms deduction below
            // always starts from the raw cost argument.
            mRightCount = 0;
            mCostTime = getArguments().getInt("cost");
            List list = new ArrayList<>();
            for (ChooseInfo info : mKnowledgeResult) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("seqId", info.getSeqId());
                map.put("questionId", info.getqId());
                map.put("userAnswer", info.getUserAnswer());
                // answerState is 2 for skipped, otherwise 1 for right and 0 for wrong. Skip is
                // checked first, so a skipped item reports 2 whatever isRight says.
                map.put("answerState", info.isSkip() ? 2 : info.isRight() ? 1 : 0);
                if (info.isRight()) {
                    mRightCount++;
                }
                // Each item overwrites the exam id, so the last question's id is the one
                // submitted.
                mExamId = info.getExamId();
                list.add(map);
            }
            mTotalCount = mKnowledgeResult.length;
            isAnswerRight = mTotalCount == mRightCount;
            // For example, 10 of 10 right with a cost of 70000 ms gives 70000 - 10*600 = 64000 ms,
            // which is both submitted and displayed.
            if (isAnswerRight) {
                //每答对一题减去600毫秒
                mCostTime -= mRightCount * 60 * 10;
            }

            // Request body for the ranking service; the reply arrives in showSuccess or
            // showErrorInfo.
            HashMap<String, Object> param = new HashMap<>();
            param.put("id", mExamId);
            param.put("totalCount", mTotalCount);
            param.put("correctCount", mRightCount);
            param.put("cost", mCostTime);
            param.put("questionList", list);
            mPresenter.getTopListInfo(param);
        }
    }

    /**
     * 格式化消耗的时间
     *
     * @param seconds 秒
     * @return 时间
     */
    private String formatDurationTime(long seconds) {
        // The sign is dropped, so a negative cost, which is possible after the per-answer
        // deduction, still formats as a positive length.
        int second = (int) seconds;
        if (second < 0) {
            second = -second;
        }
        // 小时
        int hour = 0;
        // 分钟
        int minute = 0;

        // Example: 3725 s gives 1 hour with 125 s left, then 2 minutes with 5 s left.
        if (second >= HOUR_IN_SEC) {
            hour = second / HOUR_IN_SEC;
            second -= hour * HOUR_IN_SEC;
        }
        if (second >= MIN_IN_SEC) {
            minute = second / MIN_IN_SEC;
            second -= minute * MIN_IN_SEC;
        }
        // Units with a zero value are left out, so 3725 becomes 1小时2分5秒, 60 becomes 1分, and 0
        // yields an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        if (hour > 0) {
            stringBuilder.append(hour);
            stringBuilder.append("小时");
        }
        if (minute > 0) {
            stringBuilder.append(minute);
            stringBuilder.append("分");
        }
        if (second > 0) {
            stringBuilder.append(second);
            stringBuilder.append("秒");
        }
        return stringBuilder.toString();
    }

    private void topListGoldAnimation() {
        AnimatorSet goldAnimatorSet = new AnimatorSet();
        AnimatorSet mainAnimatorSet = new AnimatorSet();
        // The medal pops from 20% to 110%, dips to 80% and settles at full size over 800 ms.
        ObjectAnimator goldIvScaleX
                = ObjectAnimator.ofFloat(mTopListGoldIv, "scaleX", 0.2f, 1.1f, 0.8f, 1.0f);
        ObjectAnimator goldIvScaleY
                = ObjectAnimator.ofFloat(mTopListGoldIv, "scaleY", 0.2f, 1.1f, 0.8f, 1.0f);
        goldIvScaleX.setDuration(800);
        goldIvScaleY.setDuration(800);

        AnimatorSet goldSinkAnimatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorSinkScaleX
                = ObjectAnimator.ofFloat(mTopListGoldSinkFL, "scaleX", 0.2f, 1.1f, 0.8f, 1.0f);
        ObjectAnimator objectAnimatorSinkScaleY
                = ObjectAnimator.ofFloat(mTopListGoldSinkFL, "scaleY", 0.2f, 1.1f, 0.8f, 1.0f);
        objectAnimatorSinkScaleX.setDuration(700);
        objectAnimatorSinkScaleY.setDuration(700);

        goldAnimatorSet.play(goldIvScaleX).with(goldIvScaleY);
        // The backing frame runs the same pop in 700 ms but starts 300 ms in, so it ends at 1000
        // ms, just after the medal.
        goldSinkAnimatorSet.play(objectAnimatorSinkScaleX).with(objectAnimatorSinkScaleY).after(300);

        mainAnimatorSet.play(goldAnimatorSet).with(goldSinkAnimatorSet);
        // This interpolator is applied to every child animation in the set.
        mainAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mainAnimatorSet.start();
    }

    @Override
    public void showSuccess(ExamTopListMode examResultMode) {
        // Ignored unless the run was all correct; wrong-answer and non-zero-from screens already
        // show the result view.
        if (isAnswerRight) {
            if (examResultMode != null) {
                mSelfMode = examResultMode.getMe();
            }
            // initTopListView reads mSelfMode, so mSelfMode must be assigned first.
            initTopListView();
            mRankLinearLayout.updateData(examResultMode);
        }
    }

    @Override
    public void showErrorInfo() {
        // The error view is shown only for an all-correct run that is resumed; other runs already
        // show their results and do not wait for the reply.
        if (this.isResumed() && isAnswerRight) {
            onError();
        }
    }

    @Override
    public void showLoadingDialog(boolean show) {
        // The loading indicator is likewise limited to all-correct runs, since only they wait on
        // the reply.
        if (isAnswerRight) {
            if (show) {
                showLoading();
            } else {
                hideLoading();
            }
        }
    }

    @Override
    public void onLoadRetry() {
        // Retrying resubmits through postResultData, which recounts mRightCount and mCostTime
        // from the original results and arguments.
        postResultData();
    }

    @Override
    public void setPresenter(ExerciseContract.Presenter presenter) {

    }

    @Override
    public String onClick(View v) throws Exception {
        int viewId = v.getId();
        // Close on the ranking panel drops back to the plain result view rather than leaving.
        if (viewId == R.id.fragment_exercise_knowledge_result_close_iv) {
            showResultView();
        } else if (viewId == R.id.exam_result_top_list_try_again_bt || viewId == R.id.exam_result_top_list_try_again_show_bt) {
            String clickSourd;
            if (viewId == R.id.exam_result_top_list_try_again_show_bt) {
                clickSourd = "知识运用排行榜（练完）-底部-再练一次，冲刺榜单";
            } else {
                clickSourd = "知识运用排行榜（练完）-顶部-再练一次，超越自我";
            }
            // Starts another round on the same knowledge point with the same question count, then
            // closes this screen.
            Bundle bundle = new Bundle();
            bundle.putInt("count", mTotalCount);
            bundle.putParcelable("KEY_PARAM_PARCELABLE", mKnowledgeBean);
            bundle.putString("fromPath", "/exam/choose");
            bundle.putString("click_source", clickSourd);
            ActivityJumper.toContainer("/exam/choose", "知识运用", bundle);
            getActivity().finish();
        } else if (viewId == R.id.exam_knowledge_result_title_back_iv) {
            getActivity().finish();
        }
        return null;
    }

    @Override
    public boolean onBackPress() {
        // Back on the ranking panel is consumed and shows the result view; a second back goes to
        // the default handling.
        if (mTopListParent.getVisibility() == View.VISIBLE) {
            showResultView();
            return true;
        } else {
            return super.onBackPress();
        }

    }


    /**
     * 排行榜
     */
    private void trackRankPage() {
        if (mFrom != 0) {
            //只有mFrom为0时才做这个埋点
            return;
        }
        //上报事件
        HashMap<String, Object> map = new HashMap<>();
        // Grade, term and book are added only when cached. Unit and points come from
        // mKnowledgeBean, which is read from the arguments on this from-0 path.
        GradeDetail mGradeDetail = GradeCacheManager.getInstance().getGradeData();
        if (mGradeDetail != null) {
            map.put("grade", mGradeDetail.getBeanName());
        }
        GradeDetail term = GradeCacheManager.getInstance().getTermData();
        if (term != null) {
            map.put("term", term.getBeanName());
        }
        GradeDetail book = GradeCacheManager.getInstance().getBookData();
        if (book != null) {
            map.put("book", book.getBeanName());
        }
        map.put("unit", mKnowledgeBean.getUnitName());
        map.put("points", mKnowledgeName);
        map.put("ks_questions", mTotalCount);
        map.put("exercise_type", "知识运用");
        map.put("loading_source", "练习结果-排行榜（练完）");
        TrackManger.getInstance().trackEvent("tt0024", map);
    }
}

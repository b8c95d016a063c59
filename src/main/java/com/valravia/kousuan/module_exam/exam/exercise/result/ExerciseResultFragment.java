/*
 * Shows the outcome of a finished exercise in two panels: a ranking panel fed by
 * ExamTopListPresenter, and a per-question result list. onCreate reads the fragment arguments, and
 * initView binds the views and adds a FeedbackFragment. initData takes the answered questions from
 * a sticky EventBus event and starts the ranking request unless the source is history. The
 * presenter reports back through showSuccess, showErrorInfo and showLoadingDialog, and those
 * callbacks act only when no question was skipped. mSelfMode is set in showSuccess before
 * showResultTopListView reads it; the close icon and back press switch from the ranking panel to
 * the result list.
 */
package com.valravia.kousuan.module_exam.exam.exercise.result;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.valravia.android.base.activity.AppBaseActivity;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.manager.cache.UserCache;
import com.valravia.kousuan.module_common.model.Account;
import com.valravia.kousuan.module_common.model.ExamTopListMode;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.model.ExerciseEntity;
import com.valravia.kousuan.module_common.model.GradeDetail;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_common.ui.dialog.ErrorBookDialog;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_common.utils.StringUtils;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.adapter.ExamResultAdapter;
import com.valravia.kousuan.module_exam.dialog.TipAlertDialog;
import com.valravia.kousuan.module_exam.exam.ExerciseActivity;
import com.valravia.kousuan.module_exam.exam.FeedbackFragment;
import com.valravia.kousuan.module_exam.exam.exercise.ExerciseContract;
import com.valravia.kousuan.module_exam.view.ExamRankLinearLayout;
import com.valravia.kousuan.services.track.impl.TrackManger;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import ru.noties.jlatexmath.JLatexMathView;

/**
 * Acts as the ranking view for ExamTopListPresenter, which is built with this fragment, and as the
 * click target for all four clickable views through BaseClickListener.
 */
public class ExerciseResultFragment extends KSBaseFragment implements OnClickListener, ExamResultContract.View {
    public static final String TAG = "ExerciseResultFragment";
    public static final String EXAM_ID = "exam_id";
    public static final String TOTAL_TIME = "total_time";
    public static final String TYPE_NAME = "type_name";
    public static final String SKIP_COUNT = "skip_count";
    public static final String EXAM_TIME = "exam_time";
    /**
     * Preference key for the error-book dialog; it reads as true until initData first shows the
     * dialog and stores false.
     */
    private static final String SHOW_ERROR_BOOK_TIP = "exam_error_book";
    /**
     * Already formatted time text, appended after the total-time label in showResultView.
     */
    private String mTotalTime;
    /**
     * Stays null until initData reads the sticky event; showResultView returns early while it is
     * null.
     */
    private ExerciseEntity[] mExerciseResultList;
    private String mExamId;
    private FrameLayout mResultParentFl;
    private FrameLayout mResultTitleFl;
    private TextView mTitleTv;
    private ImageView mResultBackIv;
    private ImageView mCloseIv;
    private RecyclerView mRecycleView;
    private FrameLayout mContentParentFl;
    private TextView mFinishQuestionTv;
    private TextView mTotalTimeTv;
    private LinearLayout mContentFl;
    private NestedScrollView mContentNsv;

    /***考试结果排行榜**/
    private View mResultTopListParent;
    /**
     * Values of the "source_type" argument: SOURCE_EXAM requests the ranking by exam id, the other
     * two by knowledge ID, and SOURCE_HISTORY loads no ranking at all.
     */
    private static final int SOURCE_EXAM = 0;
    private static final int SOURCE_KNOWLEDGE_LIST = 1;
    private static final int SOURCE_HISTORY = 2;

    private TextView mRecordTitleTv;
    private TextView mRecordTitleDescriptionTv;
    private ImageView mTopListGoldIv;
    private FrameLayout mTopListGoldSinkFL;
    private ExamRankLinearLayout mRankLinearLayout;
    private Button mTopListTryAgainBtn;
    private Button mTopListTryAgainShowBtn;
    private int mSkipCount;
    private int mExamTime;
    private int type = 0;
    /**
     * Label passed to ExerciseActivity.start; each try-again button replaces it with its own label
     * before restarting.
     */
    private String fromSource = "口算-开始练习";
    private ExamType.KnowledgeListBean exerciseBean;
    private String mKnowledgeName;
    private int mKnowledgeCount;
    private int mKnowledgeType;
    private long mKnowledgeID;
    private String mTypeName;
    /**
     * Set once any question is too wide for the two-column grid; passed to ExamResultAdapter so
     * items are laid out for a single column.
     */
    private boolean isLinearLayout;
    /**
     * 自己的模型
     */
    private ExamTopListMode.SelfMode mSelfMode;
    private int mTextSize;
    /**
     * One fifth of the screen width; on a 1080 px wide screen this is 216 px, the widest a
     * question may be before the grid is dropped.
     */
    private int mItemMaxWidth;
    private int mTotalCount;
    /**
     * Widest measured question in the left (even index) and right (odd index) grid columns, in
     * pixels.
     */
    private int mStrLeftMaxLength;
    private int mStrRightMaxLength;
    private int mSourceType = SOURCE_EXAM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle.
        mTotalTime = getArguments().getString(TOTAL_TIME, "");
        mTypeName = getArguments().getString(TYPE_NAME, "");
        mExamId = getArguments().getString(EXAM_ID, "");
        mSkipCount = getArguments().getInt(SKIP_COUNT);
        mExamTime = getArguments().getInt(EXAM_TIME);
        // With no parcelable, mKnowledgeName stays null and mKnowledgeID stays 0.
        exerciseBean = getArguments().getParcelable("KEY_PARAM_PARCELABLE");
        mKnowledgeCount = getArguments().getInt("knowledgeCount");
        if (exerciseBean != null) {
            mKnowledgeName = exerciseBean.getKnowledgeName();
            mKnowledgeID = exerciseBean.getKnowledgeID();
        }
        mSourceType =getArguments().getInt("source_type",SOURCE_EXAM);
        HashMap<String, Object> param = new HashMap<>();
        GradeDetail grade = GradeCacheManager.getInstance().getGradeData();
        if (grade != null) {
            param.put("grade", grade.getBeanName());
        }
        GradeDetail term = GradeCacheManager.getInstance().getTermData();
        if (term != null) {
            param.put("term", term.getBeanName());
        }
        GradeDetail book = GradeCacheManager.getInstance().getBookData();
        if (book != null) {
            param.put("book", book.getBeanName());
        }
        param.put("points", mTypeName);
        if (mExerciseResultList != null) {
            param.put("ks_questions", mExerciseResultList.length);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise_result;
    }

    @Override
    protected void initView(View view) {
        ((AppBaseActivity) getActivity()).hideTitle();
        mResultTitleFl = view.findViewById(R.id.exam_result_title_parent);
        mTitleTv = view.findViewById(R.id.exam_result_title_tv);
        mContentParentFl = view.findViewById(R.id.exam_result_content_parent);
        mResultParentFl = view.findViewById(R.id.exam_result_parent);
        mResultBackIv = view.findViewById(R.id.exam_result_title_back_iv);

        mCloseIv = view.findViewById(R.id.fragment_exercise_result_close_iv);
        mRecycleView = view.findViewById(R.id.fragment_exercise_result_rv);
        mFinishQuestionTv = view.findViewById(R.id.fragment_exercise_result_total_question_tv);
        mTotalTimeTv = view.findViewById(R.id.fragment_exercise_result_total_time_tv);
        mContentFl = view.findViewById(R.id.fragment_exercise_result_fl);
        mContentNsv = view.findViewById(R.id.exam_result_content_nsv);
        // The feedback fragment goes into ll_exam_feedback inside this layout, built with the exam
        // id from onCreate.
        getChildFragmentManager().beginTransaction().add(R.id.ll_exam_feedback,
                FeedbackFragment.newInstance(3, mExamId, 0)).commit();
        mResultTopListParent = view.findViewById(R.id.exam_result_top_list_parent);
        mRecordTitleTv = view.findViewById(R.id.exam_result_top_list_cord_tv);
        mRecordTitleDescriptionTv = view.findViewById(R.id.exam_result_top_list_cord_description_tv);
        mTopListGoldIv = view.findViewById(R.id.exam_result_top_list_head_iv);
        mTopListGoldSinkFL = view.findViewById(R.id.exam_result_top_list_head_sink_fl);
        mRankLinearLayout = view.findViewById(R.id.exam_result_top_list_rule_info_ll);
        mTopListTryAgainBtn = view.findViewById(R.id.exam_result_top_list_try_again_bt);
        mTopListTryAgainShowBtn = view.findViewById(R.id.exam_result_top_list_try_again_show_bt);


        mTopListTryAgainBtn.setOnClickListener(new BaseClickListener(getContext(), this));
        mTopListTryAgainShowBtn.setOnClickListener(new BaseClickListener(getContext(), this));
        mResultBackIv.setOnClickListener(new BaseClickListener(getContext(), this));
        mCloseIv.setOnClickListener(new BaseClickListener(getContext(), this));

        // The cover and loading-status views attach to the content parent, where showLoading,
        // hideLoading and onError display their state.
        initCoverViewIfNeed(mContentParentFl);
        initLoadingStatusViewIfNeed(mContentParentFl);


    }

    @Override
    protected void initData() {
        // Removing the sticky event after reading it keeps a later instance from showing the same
        // results again.
        mExerciseResultList = EventBus.getDefault().getStickyEvent(ExerciseEntity[].class);
        if (null != mExerciseResultList) {
            EventBus.getDefault().removeStickyEvent(mExerciseResultList);
        }

        mItemMaxWidth = (int) (0.2f * ScreenUtil.getScreenSize(getContext()).width);
        mTitleTv.setText(R.string.exam_result_title);
        // History results show no ranking, so no request is made and the result list is shown
        // right below.
        if (mSourceType != SOURCE_HISTORY) {
            loadData();
        }
        // With skipped questions or a history source the result list appears at once; otherwise
        // the screen waits for showSuccess to bring up the ranking first.
        if (mSkipCount > 0 || mSourceType == SOURCE_HISTORY) {
            showResultView();
            //切换页面时直接滚动到顶部
            mContentNsv.post(new Runnable() {
                @Override
                public void run() {
                    mContentNsv.fullScroll(View.FOCUS_UP);
                }
            });
            // 显示错题集Dialog;源自列表和完成页面(即SOURCE_EXAM)都显示，源自历史记录不显示
            if (mSourceType != SOURCE_HISTORY && new SharePreferenceUtil(getContext()).getBooleanValue(
                    SHOW_ERROR_BOOK_TIP, true)) {
                ErrorBookDialog errorBookDialog = new ErrorBookDialog(getContext());
                errorBookDialog.show();
                new SharePreferenceUtil(getContext()).putBoolean(SHOW_ERROR_BOOK_TIP, false);
            }
        }
    }

    private void loadData() {
        // A new presenter is made on every call, including each retry from onLoadRetry.
        ExamTopListPresenter rankingPresenter = new ExamTopListPresenter(this);
        if (mSourceType != SOURCE_EXAM) {

            rankingPresenter.getRankList(mKnowledgeID);
        } else {
            // Answered count is the total minus skipped; with 20 questions and 0 skipped the
            // request carries 20 and 0.
            rankingPresenter.getTopListInfo(mExamId, mKnowledgeCount - mSkipCount, mSkipCount, mExamTime);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG,"onPause");
        // Sound is stopped here only when sound effects are enabled in PreferManager.
        if (PreferManager.getInstance().isSoundEffect()) {
            SoundPoolUtil.getInstance().soundStop();
        }
    }

    @Override
    public String onClick(View view) throws Exception {
        if (view.getId() == R.id.fragment_exercise_result_close_iv) {
            showResultView();
        } else if (view.getId() == R.id.exam_result_top_list_try_again_bt || view.getId() == R.id.exam_result_top_list_try_again_show_bt) {
            if (view.getId() == R.id.exam_result_top_list_try_again_bt) {
                fromSource = "排行榜（练完）-顶部-再练一次，超越自我";
            } else if (view.getId() == R.id.exam_result_top_list_try_again_show_bt) {
                fromSource = "排行榜（练完）-底部-再练一次，冲刺榜单";
            }
            ExerciseActivity.start(getContext(), mKnowledgeType, mKnowledgeID, mKnowledgeName, mKnowledgeCount,
                                   exerciseBean, fromSource);
            getActivity().finish();
        } else if(view.getId() == R.id.exam_result_title_back_iv){
            getActivity().finish();
        }
        return null;
    }

    @Override
    public void showSuccess(ExamTopListMode mode) {
        // A ranking response is ignored if any question was skipped, because the result list is
        // already showing; a null mode is ignored too.
        if (mSkipCount == 0) {
            if (mode != null) {
                mSelfMode = mode.getMe();
                showResultTopListView(mode);
            }
        }
    }

    private void showResultView() {
        if (getActivity() != null) {
            // Undoes the hidden status bar from the ranking panel; the activity check keeps a
            // detached fragment from touching it.
            SoundPoolUtil.getInstance().soundStop();
            ((AppBaseActivity) getActivity()).showStatusBar();
            ((AppBaseActivity) getActivity()).immersive(R.color.transparent);
        }
        mResultTitleFl.setVisibility(View.VISIBLE);
        mResultParentFl.setVisibility(View.VISIBLE);
        mResultTopListParent.setVisibility(View.GONE);
        mCloseIv.setVisibility(View.GONE);
        Logger.d(TAG, "mExerciseResultList = " + mExerciseResultList);
        // Without results both panels are still switched over, but the list is never given an
        // adapter.
        if (mExerciseResultList == null) {
            return;
        }
        mTextSize = ScreenUtil.sp2px(getContext(), 16);
        mTotalCount = mExerciseResultList.length;
        Account account = UserCache.getInstance().getUserInfo();
        if (account != null && TextUtils.isEmpty(account.getNickName())) {
            UserCache.getInstance().getUserInfo().getUserId();
        }
        mFinishQuestionTv.setText(getString(R.string.exercise_result_question_finish, mTotalCount));
        mTotalTimeTv.setText(mTypeName + "  " + getString(R.string.exercise_result_question_total_time) + mTotalTime);

        // Vertical scrolling is turned off because the list sits inside a NestedScrollView, which
        // does the scrolling.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // One view is reused only to measure rendered LaTeX widths; it is never added to the
        // layout.
        JLatexMathView rtexView = new JLatexMathView(getContext());
        for (int i = 0; i < mExerciseResultList.length; i++) {
            ExerciseEntity entity = mExerciseResultList[i];
            rtexView.setTextSize(mTextSize);

            // Each question body is split in two and the rendered widths of both parts are summed;
            // strings[0] must exist, strings[1] is optional.
            String[] strings = StringUtils.splitAtORFractionAt(entity.getQuestBody());
            int calcWidth1 = 0;
            int calcWidth2 = 0;
            //按照竖式计算布局计算一下最大长度
            if (!TextUtils.isEmpty(strings[0])) {
                rtexView.setLatex(StringUtils.stringToLatex(strings[0]));
                calcWidth1 = rtexView.getDrawable().getIntrinsicWidth();
            }
            if (strings.length > 1 && !TextUtils.isEmpty(strings[1])) {
                rtexView.setLatex(StringUtils.stringToLatex(strings[1]));
                calcWidth2 = rtexView.getDrawable().getIntrinsicWidth();
            }
            // Index parity matches the two-column grid. For example, parts measuring 120 and 60 px
            // at index 0 make the left maximum 180, still under 216, so the grid is kept.
            if (i % 2 == 0) {
                mStrLeftMaxLength = Math.max(calcWidth1 + calcWidth2, mStrLeftMaxLength);
            } else {
                mStrRightMaxLength = Math.max(calcWidth1 + calcWidth2, mStrRightMaxLength);
            }
            //只要存在一个item超过最大了，就按照线性布局
            if (mStrLeftMaxLength > mItemMaxWidth || mStrRightMaxLength > mItemMaxWidth) {
                layoutManager = new LinearLayoutManager(getContext()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                isLinearLayout = true;
                break;
            }
        }
        Log.d(TAG, " mStrLeftMaxLength = " + mStrLeftMaxLength + " mStrRightMaxLength = " + mStrRightMaxLength +
                " mItemMaxWidth = " + mItemMaxWidth);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(new ExamResultAdapter(mExerciseResultList, mStrLeftMaxLength, mStrRightMaxLength,
                                                      isLinearLayout));
    }

    /**
     * Records the page view, hides the result panel and status bar, fills the rank layout, offsets
     * the panel by 50 dp, then animates the medal, plays a sound and fills the record texts from
     * mSelfMode.
     */
    private void showResultTopListView(ExamTopListMode mode) {
        trackRankPage();
        mResultParentFl.setVisibility(View.GONE);
        mResultTopListParent.setVisibility(View.VISIBLE);
        ((AppBaseActivity) getActivity()).hideStatusBar();
        mRankLinearLayout.updateData(mode);
        mResultTitleFl.setVisibility(View.GONE);
        // The cast requires the ranking panel's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mResultTopListParent.getLayoutParams();
        params.topMargin = ScreenUtil.dip2px(getContext(), 50);
        mResultTopListParent.setLayoutParams(params);

        mTopListTryAgainShowBtn.setVisibility(View.VISIBLE);
        mCloseIv.setVisibility(View.VISIBLE);
        //显示金牌动画
        topListGoldAnimation();
        SoundPoolUtil.getInstance().soundPlay(4);
        updateResultTopListView();
        initProgressDialog();
    }

    private void trackRankPage() {
        HashMap<String, Object> param = new HashMap<>();
        GradeDetail grade = GradeCacheManager.getInstance().getGradeData();
        if (grade != null) {
            param.put("grade", grade.getBeanName());
        }
        GradeDetail term = GradeCacheManager.getInstance().getTermData();
        if (term != null) {
            param.put("term", term.getBeanName());
        }
        GradeDetail book = GradeCacheManager.getInstance().getBookData();
        if (book != null) {
            param.put("book", book.getBeanName());
        }
        param.put("unit",exerciseBean.getUnitName());
        param.put("points", mKnowledgeName);
        // mTotalCount stays 0 until showResultView has run with results, so the knowledge-point
        // count is reported instead.
        param.put("ks_questions", mTotalCount == 0 ? mKnowledgeCount : mTotalCount);
        // Only SOURCE_KNOWLEDGE_LIST gets the first exercise type; exam and history sources both
        // get the second.
        param.put("exercise_type", mSourceType == SOURCE_KNOWLEDGE_LIST ? "口算练习" : "知识运用");

        if(mSourceType == SOURCE_KNOWLEDGE_LIST){
            // A rank of zero or below picks the not-yet-practised label for this source.
            param.put("loading_source",mSelfMode.getRank()<=0?"知识点列表-排行榜（没练过）":"知识点列表-排行榜（练过）");
        }else {
            param.put("loading_source", "练习结果-排行榜（练完）");
        }
        TrackManger.getInstance().trackEvent("tt0024", param);
    }

    private void updateResultTopListView() {
        // breakRecord 1 and 2 pick their own medal and description, and 2 also puts the
        // improvement into the title; any other value gets the third medal and description.
        if (mSelfMode.getBreakRecord() == 1) {
            mTopListGoldIv.setImageResource(R.drawable.ic_exam_top_list_gold_self);
            mRecordTitleTv.setText(getString(R.string.exam_top_list_self_improve_2, mSelfMode.getCurRecord()));
            mRecordTitleDescriptionTv.setText(R.string.exam_top_list_user_evaluate_2);
        } else if (mSelfMode.getBreakRecord() == 2) {
            mTopListGoldIv.setImageResource(R.drawable.ic_exam_top_list_gold_improved);
            mRecordTitleTv.setText(getString(R.string.exam_top_list_self_improve, mSelfMode.getCurRecord(),
                                             mSelfMode.getImprovement()));
            mRecordTitleDescriptionTv.setText(R.string.exam_top_list_user_evaluate_3);
        } else {
            mTopListGoldIv.setImageResource(R.drawable.ic_exam_top_list_gold_very_good);
            mRecordTitleTv.setText(getString(R.string.exam_top_list_self_improve_2, mSelfMode.getCurRecord()));
            mRecordTitleDescriptionTv.setText(R.string.exam_top_list_user_evaluate_1);
        }
    }

    /**
     * The medal grows 0.2 to 1.1 to 0.8 to 1 over 800 ms. Its backing frame follows the same scale
     * curve over 700 ms, starting 300 ms later, so both settle together at about 1000 ms.
     */
    private void topListGoldAnimation() {
        AnimatorSet mainAnimatorSet = new AnimatorSet();
        AnimatorSet goldAnimatorSet = new AnimatorSet();

        ObjectAnimator goldIvScaleX = ObjectAnimator.ofFloat(mTopListGoldIv, "scaleX", 0.2f, 1.1f, 0.8f, 1f);
        ObjectAnimator goldIvScaleY = ObjectAnimator.ofFloat(mTopListGoldIv, "scaleY", 0.2f, 1.1f, 0.8f, 1f);
        goldIvScaleX.setDuration(800);
        goldIvScaleY.setDuration(800);

        AnimatorSet goldSinkAnimatorSet = new AnimatorSet();
        ObjectAnimator goldShowScaleX = ObjectAnimator.ofFloat(mTopListGoldSinkFL, "scaleX", 0.2f, 1.1f, 0.8f, 1f);
        ObjectAnimator goldShowScaleY = ObjectAnimator.ofFloat(mTopListGoldSinkFL, "scaleY", 0.2f, 1.1f, 0.8f, 1f);
        goldShowScaleX.setDuration(700);
        goldShowScaleY.setDuration(700);

        goldAnimatorSet.play(goldIvScaleX).with(goldIvScaleY);
        //动画延迟0.3s执行
        goldSinkAnimatorSet.play(goldShowScaleX).with(goldShowScaleY).after(300);

        mainAnimatorSet.play(goldAnimatorSet).with(goldSinkAnimatorSet);

        // Set on the outer set, the interpolator applies to every child animator and replaces
        // their own.
        mainAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mainAnimatorSet.start();
    }

    @Override
    public void setPresenter(ExerciseContract.Presenter presenter) {
    }


    @Override
    public void showErrorInfo() {
        // Errors are shown only while the fragment is resumed and only when the ranking would have
        // been displayed.
        if (isResumed()) {
            if (mSkipCount == 0) {
                onError();
            }
        }
    }

    @Override
    public void showLoadingDialog(boolean isShow) {
        // With skipped questions the loading view is always hidden, since the result list is shown
        // instead of waiting for the ranking.
        if (isShow && mSkipCount == 0) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void onLoadRetry() {
        // A retry repeats the same request for the same source type.
        loadData();
    }

    private void showRuleDialog() {
        TipAlertDialog dialog = new TipAlertDialog(getContext());
        dialog.show();
    }

    @Override
    public boolean getAutoSend() {
        return true;
    }

    @Override
    public String getSKU() {
        return "5117947085744128";
    }

    @Override
    public boolean onBackPress() {
        // Back from the ranking panel after an exam with no skips opens the result list and
        // consumes the press; every other case goes to the base class.
        if (mSourceType == SOURCE_EXAM && mSkipCount == 0 && mResultTopListParent.getVisibility() == View.VISIBLE) {
            showResultView();
        } else {
            return super.onBackPress();
        }
        return true;
    }
}

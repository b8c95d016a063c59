/*
 * Shows the ranking list for one knowledge point and starts a new practice from it. initData reads
 * the fragment arguments and asks an ExamTopListPresenter for the rank list of the knowledge ID,
 * and the presenter answers through showSuccess, showErrorInfo and showLoadingDialog. showSuccess
 * stores the user's own rank, sends a tracking event and picks the button text and the
 * click-source label. The start button then opens either the "/exam/choose" container page or
 * ExerciseActivity, and finishes the host activity.
 */
package com.valravia.kousuan.module_exam.exam.exercise;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.model.ExamTopListMode;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.model.GradeDetail;
import com.valravia.kousuan.module_common.model.LoadingData;
import com.valravia.kousuan.module_common.ui.ContainerActivity;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.exam.ExerciseActivity;
import com.valravia.kousuan.module_exam.exam.exercise.result.ExamResultContract;
import com.valravia.kousuan.module_exam.exam.exercise.result.ExamTopListPresenter;
import com.valravia.kousuan.module_exam.view.ExamRankLinearLayout;
import com.valravia.kousuan.services.track.impl.TrackManger;

import java.util.HashMap;

public class ExamRankFragment extends KSBaseFragment implements ExamResultContract.View, OnClickListener {

    /**
     * Argument key for the question count; initData reads it and both start routes pass it on.
     */
    private static final String KNOWLEDGE_COUNT = "knowledgeCount";
    //练习页面传递进来的参数
    private ExamType.KnowledgeListBean exerciseBean;
    private String mKnowledgeName;
    private int mKnowledgeCount;
    /**
     * Stays 0 when the arguments carry no parcelable, so the rank request is then made for ID 0.
     */
    private long mKnowledgeID;
    /**
     * 返回按钮
     */
    private ImageView mBackView;

    private FrameLayout mParentLayout;

    private ExamRankLinearLayout mRankLinearLayout;
    /**
     * 马上开始
     */
    private Button mStartSoonBt;
    private int mKnowledgeType;
    /**
     * When mKnowledgeType equals this value, the start button goes to the "/exam/choose" page and
     * tracking uses the 知识运用 label; any other type opens ExerciseActivity.
     */
    private static final int KNOWLEDGE_TYPE = 2;
    private String mFromSourceString;
    //自身排名，<=0未上榜，>0上榜
    private int mSelfRank;

    /**
     * The bundle should hold the "KEY_PARAM_PARCELABLE" and "knowledgeCount" entries, because
     * initData reads both with getArguments() and no null check.
     */
    public static ExamRankFragment getInstance(Bundle arguments) {
        ExamRankFragment examRankFragment = new ExamRankFragment();
        examRankFragment.setArguments(arguments);
        return examRankFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.exam_rank_top_list;
    }


    @Override
    protected void initView(View view) {
        ((ContainerActivity) getActivity()).immersive(R.color.transparent);

        mRankLinearLayout = (ExamRankLinearLayout) view.findViewById(R.id.exam_rank_list_info_ll);
        mBackView = (ImageView) view.findViewById(R.id.exam_rank_title_back_iv);
        mParentLayout = (FrameLayout) view.findViewById(R.id.exam_rank_title_parent);
        mStartSoonBt = (Button) view.findViewById(R.id.exam_rank_start_soon_bt);

        // Both clicks are wrapped in BaseClickListener, which is given this fragment as its
        // OnClickListener, so each tap goes to onClick(View) below.
        mBackView.setOnClickListener(new BaseClickListener(getContext(), this));
        view.findViewById(R.id.exam_rank_start_soon_bt).setOnClickListener(new BaseClickListener(getContext(), this));

        // The loading and error views are placed inside the title parent, and setShowBack(true)
        // keeps a back control on them.
        initLoadingStatusViewIfNeed(mParentLayout);
        LoadingData loadingData = new LoadingData();
        loadingData.setShowBack(true);
        setLoadingData(loadingData);
    }

    @Override
    protected void initData() {
        // getArguments() must be non-null here, which getInstance guarantees by always setting
        // arguments.
        exerciseBean = getArguments().getParcelable("KEY_PARAM_PARCELABLE");
        mKnowledgeCount = getArguments().getInt(KNOWLEDGE_COUNT);
        if (exerciseBean != null) {
            mKnowledgeName = exerciseBean.getKnowledgeName();
            mKnowledgeID = exerciseBean.getKnowledgeID();
            mKnowledgeType = exerciseBean.getKnowledgeType();
        }
        // The presenter is not kept; the request starts at once and its result only comes back
        // through the View callbacks.
        ExamTopListPresenter presenter = new ExamTopListPresenter(this);
        presenter.getRankList(mKnowledgeID);

    }

    @Override
    public void showSuccess(ExamTopListMode model) {
        if (model != null) {
            // A rank of 0 or less counts as unranked and selects exam_top_list_start_soon_exam_2;
            // for example, rank 3 selects exam_top_list_start_soon_exam.
            mSelfRank = model.getMe().getRank();
            // Called after mSelfRank is set, so the tracking event's loading_source matches this
            // load.
            trackRankPage();
            if (mSelfRank <= 0) {
                mStartSoonBt.setText(R.string.exam_top_list_start_soon_exam_2);
                mFromSourceString = "排行榜（没练过）-底部-马上练习，冲刺榜单";
            } else {
                mStartSoonBt.setText(R.string.exam_top_list_start_soon_exam);
                mFromSourceString = "排行榜（练过）-底部-马上练习，刷新最好成绩";
            }
            mRankLinearLayout.updateData(model);
        } else {
            // A null model is handled the same way as a failed request.
            showErrorInfo();
        }
    }

    @Override
    public void showErrorInfo() {
        // The error view is shown only while the fragment is resumed, so a late callback after
        // leaving the page changes nothing.
        if (isResumed()) {
            onError();
        }
    }

    @Override
    public void showLoadingDialog(boolean isShow) {
        if (isShow) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public boolean onBackPress() {
        return super.onBackPress();
    }

    @Override
    public String onClick(View v) throws Exception {
        int i = v.getId();
        if (i == R.id.exam_rank_title_back_iv) {
            getFragmentManager().popBackStack();

        } else if (i == R.id.exam_rank_start_soon_bt) {
            // This branch bundles the count, the parcelable and the source label for the container
            // route instead of opening ExerciseActivity.
            if (mKnowledgeType == KNOWLEDGE_TYPE) {
                Bundle args = new Bundle();
                args.putInt("count", mKnowledgeCount);
                args.putParcelable("KEY_PARAM_PARCELABLE", exerciseBean);
                args.putString("fromPath", "/exam/choose");
                args.putString("click_source", mFromSourceString);

                // The label uses the same rank threshold as showSuccess. Because it is put last,
                // this is the value kept under "click_source".
                args.putString("click_source", mSelfRank <= 0 ? "知识运用排行榜（没练过）-底部-马上练习，冲刺榜单" : "知识运用排行榜（练过）-底部-马上练习，刷新最好成绩");
                ActivityJumper.toContainer("/exam/choose", "知识运用", args);
            } else {
                // The label is chosen again from mSelfRank here, with the same threshold used in
                // showSuccess.
                String fromSourceString;
                if (mSelfRank <= 0) {
                    fromSourceString = "排行榜（没练过）-底部-马上练习，冲刺榜单";
                } else {
                    fromSourceString = "排行榜（练过）-底部-马上练习，刷新最好成绩";
                }
                ExerciseActivity.start(getContext(), mKnowledgeType, mKnowledgeID, mKnowledgeName, mKnowledgeCount, exerciseBean, fromSourceString);
            }
            // The host activity is finished after the next screen is started, so the ranking page
            // does not stay behind it.
            getActivity().finish();
        }
        return null;
    }

    @Override
    public void setPresenter(ExerciseContract.Presenter presenter) {

    }

    /**
     * Grade, term and book are added only when GradeCacheManager has them cached, and unit only
     * when the parcelable was passed.
     */
    private void trackRankPage() {
        HashMap<String, Object> parament = new HashMap<>();
        GradeDetail mGradeData = GradeCacheManager.getInstance().getGradeData();
        if (mGradeData != null) {
            parament.put("grade", mGradeData.getBeanName());

        }
        GradeDetail mTermData = GradeCacheManager.getInstance().getTermData();
        if (mTermData != null) {
            parament.put("term", mTermData.getBeanName());

        }
        GradeDetail mBookData = GradeCacheManager.getInstance().getBookData();
        if (mBookData != null) {
            parament.put("book", mBookData.getBeanName());

        }
        // Unit is tracked only when the arguments carried the parcelable.
        if (exerciseBean != null) {
            parament.put("unit", exerciseBean.getUnitName());
        }
        parament.put("points", mKnowledgeName);
        parament.put("ks_questions", mKnowledgeCount);
        if (mKnowledgeType == KNOWLEDGE_TYPE) {
            parament.put("exercise_type", "知识运用");

        } else {
            parament.put("exercise_type", "口算练习");
        }
        parament.put("loading_source", mSelfRank <= 0 ? "知识点列表-排行榜（没练过）" : "知识点列表-排行榜（练过）");
        // Sent once for each successful, non-null load.
        TrackManger.getInstance().trackEvent("tt0024", parament);
    }
}

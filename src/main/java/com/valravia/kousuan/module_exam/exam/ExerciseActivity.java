/*
 * Hosts ExerciseFragment for one knowledge point and ties it to an ExercisePresenter. It manages a
 * title bar that shows progress and a skip button. The fragment reports back through
 * LeaveExerciseFragment: finishedCount marks the data as loaded and updates the title,
 * loadDataError hides the title items, and leave marks the result page. Those flags decide whether
 * going back finishes at once, is ignored, or asks for confirmation in a dialog whose choices are
 * passed on to the presenter.
 */
package com.valravia.kousuan.module_exam.exam;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.text.HtmlCompat;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.android.base.view.dialog.AlertDialog;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.ui.KSBaseActivity;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.exam.exercise.ExerciseFragment;
import com.valravia.kousuan.module_exam.exam.exercise.ExercisePresenter;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 试题训练
 */
public class ExerciseActivity extends KSBaseActivity implements ExerciseFragment.LeaveExerciseFragment {
    private ExercisePresenter mPresenter;
    private ExerciseFragment exerciseFragment;
    private AlertDialog mAlertDialog;

    /**
     * Progress values from the latest finishedCount, used in the title and in the dialog's
     * remaining-question count.
     */
    private int mFinishedCount;
    private int mTotalCount;


    /**
     * 是否是练习结果页面，那么返回不弹出dialog提示框
     */
    private boolean mIsExerciseResult;
    /**
     * Starts true so back works before any data arrives, and becomes false on the first
     * finishedCount.
     */
    private boolean isDataError = true;//是否数据加载失败

    private FrameLayout mPopBackground;

    @Override
    protected void initView(View root) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        removeAppBarBottomShadow();
        immersive(R.color.color_white);
        showStatusBar();
        // A placeholder title built with 1 and 2 until finishedCount supplies the real numbers.
        setTitleString(HtmlCompat.fromHtml(getString(R.string.exercise_hand_input_title, 1, 2), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // The dimension is read in pixels and converted to sp, because the title bar takes the
        // size in sp.
        titleBar.setMiddleTextSize(ScreenUtil.px2sp(this, getResources().getDimension(R.dimen.size_16sp)));
        titleBar.setTitleMarginTop(50);
        setLeftBack();
        setRightText(getString(R.string.exercise_hand_input_skip));
        titleBar.setTitleMarginTop(50);
        titleBar.setLeftIcon(R.drawable.ic_left_arrow);


        // These keys must match the ones written in start.
        Bundle bundle = getIntent().getExtras();
        int knowledgeType = bundle.getInt("knowledgeType", 0);
        long knowledgeID = bundle.getLong("knowledgeID", 0);
        String knowledgeName = bundle.getString("knowledgeName");
        int knowledgeCount = bundle.getInt("knowledgeCount", 0);
        ExamType.KnowledgeListBean extra = bundle.getParcelable("KEY_PARAM_PARCELABLE");
        // Used when the caller sets no click source.
        String clickSource = bundle.getString("click_source", "口算-开始练习");
        exerciseFragment = ExerciseFragment.getInstance(knowledgeType, knowledgeID, knowledgeName, knowledgeCount, extra, clickSource);
        exerciseFragment.registerLeaveFragment(this);
        // The presenter gets the activity and the fragment, and the fragment receives the
        // presenter before it is added to the container.
        mPresenter = new ExercisePresenter(this, exerciseFragment);
        exerciseFragment.setPresenter(mPresenter);
        addFragment(exerciseFragment, R.id.activity_exercise_container_fl);
        // Replaces the plain back handler set above.
        setLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mPresenter.clickLeftBack();
                StatisticsManager.onClick(ExerciseActivity.this, "5118117221263360");
                // Once data has loaded, leaving asks for confirmation; before that, or after a
                // load error, the page finishes directly.
                if (!isDataError) {
                    showBackDialog();
                } else {
                    finish();
                }
            }
        });
        // The right-hand skip text moves the fragment on to the next question.
        titleBar.getTvRight().setOnClickListener(new BaseClickListener(this, true, "5118101067294720", new OnClickListener() {
            @Override
            public String onClick(View v) throws Exception {

                exerciseFragment.skipToNext();
                return "";
            }
        }));

    }

    @Override
    public void onBackPressed() {
        // In any other state the system back key does nothing, so the title-bar back button is the
        // only way out.
        if (mIsExerciseResult || isDataError) {
            super.onBackPressed();
        }
    }

    /**
     * Packs the knowledge parameters under the keys that initData reads and launches through
     * ActivityJumper.
     */
    public static void start(Context context, int knowledgeType, long knowledgeID, String knowledgeName, int knowledgeCount, ExamType.KnowledgeListBean extra, String clickSource) {
        Bundle bundle = new Bundle();
        bundle.putInt("knowledgeType", knowledgeType);
        bundle.putString("click_source", clickSource);
        bundle.putLong("knowledgeID", knowledgeID);
        bundle.putString("knowledgeName", knowledgeName);
        bundle.putInt("knowledgeCount", knowledgeCount);
        bundle.putParcelable("KEY_PARAM_PARCELABLE", extra);
        ActivityJumper.toExercise(context, bundle);
    }

    @Override
    protected void onDestroy() {
        // Closing an open dialog here keeps its window from staying attached to the finishing
        // activity.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void leave() {
        // Marks the result page so back closes it without a prompt, and closes any dialog that is
        // still open.
        mIsExerciseResult = true;
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void finishedCount(int totalCount, int finishedCount) {
        // Each progress report means the data has loaded and the page is not the result, so the
        // title, counter and skip button are shown. For example, 3 of 10 renders the title with 3
        // and 10.
        mIsExerciseResult = false;
        isDataError = false;
        mTotalCount = totalCount;
        mFinishedCount = finishedCount;
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleBar, View.VISIBLE);
            titleBar.getTvMiddle().setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleBar.getTvMiddle(), View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleBar.getTvRight(), View.VISIBLE);
            setTitleString(Html.fromHtml(getString(R.string.exercise_hand_input_title, finishedCount, totalCount)));
        }
    }

    @Override
    public void loadDataError() {
        if (titleBar != null) {
            // The error flag is set only when the title bar exists, so without it back keeps
            // whatever state it had.
            isDataError = true;
            titleBar.getTvMiddle().setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(titleBar.getTvMiddle(), View.INVISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(titleBar.getTvRight(), View.GONE);
        }
    }

    private void showBackDialog() {
        mAlertDialog = new AlertDialog.Builder(ExerciseActivity.this)
                .setTitle(getString(R.string.exercise_hand_dialog_title))
                .setContent(getString(R.string.exercise_hand_dialog_content, mTotalCount - mFinishedCount + 1))
                .setPositiveListener(new AlertDialog.PositiveListener() {
                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        dialog.dismiss();
                        StatisticsManager.onClick(ExerciseActivity.this, "5118120631166976");
                    }
                })
                .setNegativeListener(new AlertDialog.NegativeListener() {
                    @Override
                    public void onNegativeClick(AlertDialog dialog) {
                        // Quitting finishes the activity and tells the presenter the exam was
                        // abandoned.
                        dialog.dismiss();
                        finish();
                        if (mPresenter != null) {
                            mPresenter.quiteExam();
                        }
                        StatisticsManager.onClick(ExerciseActivity.this, "5118118944729088");
                    }
                })
                .setNegativeText(getString(R.string.exercise_hand_dialog_quit))
                .setPositiveText(getString(R.string.exercise_hand_dialog_continue))
                .setEye(PreferManager.getInstance().isEye()) //设置是否是护眼模式弹窗
                .build();
        mAlertDialog.show();
        // Attached after show and called on every dismissal, so the presenter hears about both
        // buttons and about closes from leave or onDestroy.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mPresenter != null) {
                    mPresenter.dialogDismissed();
                }
            }
        });
    }

}

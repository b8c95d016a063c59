/*
 * Runs a timed multiple-choice practice session. The presenter loads a ChooseInfo[] array, and
 * onSuccess pages it through a ViewPager with ChooseAdapter; the title shows the 1-based position
 * over the total. The user moves forward with the next button, with the title bar's skip text
 * (which stores -1 as the current answer), or with toNextQuestion(ChooseInfo). Any of these on the
 * last page leads to toResultPage. Answer time builds up in mTotalTime from startTime/stopTime
 * pairs, driven by resume/pause, the ready-go dialog and the quit dialog. Finishing sends the time
 * and the questions to the result route, while quitting posts them through the presenter.
 */
package com.valravia.kousuan.module_exam.choose;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.viewpager.widget.ViewPager;

import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.android.base.view.dialog.AlertDialog;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.model.ChooseInfo;
import com.valravia.kousuan.module_common.model.GradeDetail;
import com.valravia.kousuan.module_common.model.LoadingData;
import com.valravia.kousuan.module_common.ui.KSBaseActivity;
import com.valravia.kousuan.module_common.ui.MvpFragment;
import com.valravia.kousuan.module_common.ui.dialog.BaseDialogFragment;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.adapter.ChooseAdapter;
import com.valravia.kousuan.module_exam.dialog.LoadingQuestionDialog;
import com.valravia.kousuan.module_exam.dialog.ReadyGoDialog;
import com.valravia.kousuan.module_exam.presenter.ChoosePresenter;
import com.valravia.kousuan.module_exam.presenter.ChooseView;
import com.valravia.kousuan.services.track.impl.TrackManger;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ChooseContainerFragment extends MvpFragment<ChoosePresenter> implements ChooseView{

    /**
     * Argument key that initData reads for the source page; the same string is also used as the
     * tracking key.
     */
    public final static String FROM_PATH = "click_source";

    private final static String TAG = ChooseContainerFragment.class.getSimpleName();
    private ViewPager vpChoose;
    /**
     * Start of the current timing span, in epoch milliseconds; stopTime and startTime both move it
     * to now.
     */
    private long mStartTime;
    /**
     * Milliseconds of answering time added up so far; only stopTime adds to it.
     */
    private long mTotalTime = 0;
    /**
     * Questions from the last successful load, indexed by ViewPager position; null until onSuccess
     * receives a non-empty array.
     */
    private ChooseInfo[] result;
    private LoadingQuestionDialog mLoadingDialog;//开始答题的loading，不是加载分页面的loading
    private KSBaseActivity activity;
    private TextView tvNext;
    /**
     * Once set, toResultPage returns at once; nothing in this class resets it.
     */
    private boolean hasToResult = false;
    private int count;//通过上页面传过来打点知识运用题量
    private String mFromPath;//上级页面来源，用于打点上报

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_choose_container;
    }

    @Override
    protected void initView(View contentView) {
        tvNext = contentView.findViewById(R.id.tv_choose_next);
        vpChoose = contentView.findViewById(R.id.vp_choose);
        initCoverViewIfNeed(contentView);
        LoadingData loadingData = new LoadingData();
        loadingData.setShowBack(true);
        setLoadingData(loadingData);
        vpChoose.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (null != activity && isAdded()) {
                    // Page positions are 0-based, so the title shows position + 1: the third of
                    // five pages gives 3 and 5. The isAdded check matters because getString throws
                    // when the fragment is detached.
                    activity.setTitleString(HtmlCompat.fromHtml(getString(R.string.exercise_hand_input_title, position + 1, vpChoose.getAdapter().getCount()), 0));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLastPage()) {
                    toResultPage();
                } else {
                    toNextQuestion();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (KSBaseActivity) getActivity();

        if (activity != null) {
            // Placeholder title of 1 of 2 until the questions arrive; onSuccess replaces it with
            // the real count.
            activity.setTitleString(Html.fromHtml(getString(R.string.exercise_hand_input_title, 1, 2)));

            ((KSBaseActivity) getActivity()).setLeftBack(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBackDialog();
                }
            });

            ((KSBaseActivity) getActivity()).setRightText("跳过");
            ((KSBaseActivity) getActivity()).titleBar.getTvRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before questions load there is no array to mark, so only a loaded set
                    // records the skip as a -1 answer on the current page.
                    if (result != null && result.length > 0) {
                        result[vpChoose.getCurrentItem()].setUserChoose(-1);
                    }
                    SoundPoolUtil.getInstance().soundPlay(3);
                    toNextQuestion();
                }
            });
        }
    }

    /**
     * Moves one page forward and resets the bar for an unanswered question: skip is shown and next
     * is hidden. On the last page it goes to the result page instead.
     */
    public void toNextQuestion() {
        if (isLastPage()) {
            toResultPage();
        } else {
            vpChoose.setCurrentItem(vpChoose.getCurrentItem() + 1);
            activity.titleBar.getTvRight().setVisibility(View.VISIBLE);
            tvNext.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the given item has the seqId of the current page, so a late call from a page
     * that is no longer shown is ignored. For example, if the current page's seqId is 7, a call
     * with seqId 5 does nothing.
     */
    public void toNextQuestion(ChooseInfo chooseInfo) {
        int currentItem = vpChoose.getCurrentItem();
        ChooseInfo info = result[currentItem];
        if (chooseInfo.getSeqId() == info.getSeqId()) {
            if (isLastPage()) {
                toResultPage();
            } else {
                vpChoose.setCurrentItem(vpChoose.getCurrentItem() + 1);
                activity.titleBar.getTvRight().setVisibility(View.VISIBLE);
                tvNext.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {
        // Starts both timer fields from zero for a fresh session.
        mTotalTime = 0;
        mStartTime = 0;
        // count is only the fallback question total that trackEvent uses while result is still
        // null.
        count = getArguments().getInt("count");
        mFromPath = getArguments().getString(FROM_PATH);
        // result may still be null at this point, in which case the tracked question count comes
        // from count.
        trackEvent("tt0009");
    }

    @Override
    public ChoosePresenter loadPresenter() {
        return new ChoosePresenter();
    }

    /**
     * A new loading dialog is made on each call; dismissing it chains into the ready-go dialog.
     */
    private void showLoadingDialog() {
        mLoadingDialog = LoadingQuestionDialog.newInstance(true);
        mLoadingDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
                showReadGoDialog();
            }
        });

        mLoadingDialog.show(getChildFragmentManager(), "LOADING_CHOOSE");
    }

    private void showReadGoDialog() {
        // Shows no ready-go dialog when detached or when no questions loaded, such as after a
        // failed load.
        if (getActivity() == null) return;
        if (!hasQuestion()) return;

        ReadyGoDialog readyGoDialog = new ReadyGoDialog(getActivity(), 1);
        readyGoDialog.show();
        readyGoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The timer and music start only if the screen is still resumed and not finishing.
                // startTime just moves mStartTime to now, so time spent between onResume and this
                // dismissal is dropped, not counted.
                if (!isResumed() || getActivity().isFinishing()) return;
                startTime();
                SoundPoolUtil.getInstance().startOrResumeBackgroundMusic(R.raw.answer_bg);
            }
        });
    }

    /**
     * True only after an adapter with at least one page has been set.
     */
    private boolean hasQuestion() {
        return vpChoose != null && vpChoose.getAdapter() != null && vpChoose.getAdapter().getCount() > 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the current span into mTotalTime so that time in the background is not counted.
        stopTime();
        SoundPoolUtil.getInstance().pauseBackgroundMusic(R.raw.answer_bg);
    }

    private void startTime() {
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Adds the open span and starts a new one at now. For example, start 1000 and stop 4000 adds
     * 3000 and moves start to 4000, so a second stopTime straight after adds almost nothing.
     */
    private void stopTime() {
        mTotalTime += (System.currentTimeMillis() - mStartTime);
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime();
        // Music resumes only when questions exist; on first entry it is started later, by the
        // ready-go dismissal.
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
            // Hands the loading dialog setDismiss(true); its dismiss listener then leads to the
            // ready-go dialog.
            mLoadingDialog.setDismiss(true);
        }
    }

    @Override
    public void onSuccess(ChooseInfo[] result) {
        // A null or empty result leaves the screen unchanged, with no adapter.
        if (null == result || result.length <= 0) {
            return;
        }
        setTitleVisible(true);
        this.result = result;
        ChooseAdapter adapter = new ChooseAdapter(getChildFragmentManager(), result);
        vpChoose.setAdapter(adapter);

        if (null != activity) {
            // Replaces the placeholder title with 1 of the real question count.
            activity.setTitleString(Html.fromHtml(getString(R.string.exercise_hand_input_title, 1, result.length)));
        }

    }

    private boolean isLastPage() {
        // Needs an adapter. With n pages, the last index is n - 1: five pages end at index 4.
        return vpChoose.getCurrentItem() == vpChoose.getAdapter().getCount() - 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLoadingDialog = null;
        SoundPoolUtil.getInstance().onDestroy();
    }

    /**
     * Skip is shown on every page except the last one.
     */
    public void showRightText() {
        if (activity != null && !isLastPage()) {
            activity.titleBar.getTvRight().setVisibility(View.VISIBLE);
        }
    }

    public void hideRightText(ChooseInfo chooseInfo) {
        //异常case：更新面板的时候result可能为null
        if (this.result == null) {
            return;
        }
        // Reacts only when the answered item is on the current page. It swaps skip for the next
        // button, whose text becomes 完成 on the last page.
        if (result[vpChoose.getCurrentItem()].getSeqId() == chooseInfo.getSeqId()) {
            if (activity != null) {
                activity.titleBar.getTvRight().setVisibility(View.GONE);
            }

            if (isLastPage()) {
                tvNext.setText("完成");
            }
            tvNext.setVisibility(View.VISIBLE);
        }
    }

    public void showBackDialog() {
        // The timer pauses while the dialog is open. Because the dialog can't be cancelled, the
        // user must either quit or continue.
        stopTime();
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle("不要轻易放弃")
                .setContent("在坚持一下就完成练习啦！")
                .setNegativeText(getString(R.string.exercise_hand_dialog_quit))
                .setNegativeListener(new AlertDialog.NegativeListener() {
                    @Override
                    public void onNegativeClick(AlertDialog dialog) {
                        dialog.dismiss();
                        // Quitting still posts the answers with the time so far in milliseconds,
                        // narrowed to int.
                        getPresenter().postResultData(result, (int) mTotalTime);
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
                        // Continuing opens a new span, so the time the dialog was open is left
                        // out.
                        startTime();
                    }
                })
                .build();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void toResultPage() {
        if (hasToResult) {
            return;
        }
        // With no loaded questions there is nothing to show, so it returns without setting the
        // guard.
        if (null == result || result.length <= 0) {
            return;
        }
        hasToResult = true;//防止多次跳转结果页
        // Closes the open span first so that the current stretch is included in the cost.
        stopTime();


        Bundle mBundle = new Bundle();
        mBundle.putInt("cost", (int) mTotalTime);
        mBundle.putParcelable("KEY_PARAM_PARCELABLE", getPresenter().getmKnowledgeBean());
        EventBus.getDefault().postSticky(result); // 结果页通过粘性事件获取题目数据
        ActivityJumper.toContainerWithAnim("/knowledge/result", null, mBundle);
        if (getActivity() != null) {
            getActivity().finish();
        }
        // Tracked after the jump; for tt0010, trackEvent leaves out click_source.
        trackEvent("tt0010");
    }

    @Override
    public void onError() {
        super.onError();

        // Hides the title after a failed load; onLoadRetry asks the presenter to load again.
        setTitleVisible(false);
    }

    @Override
    public void onLoadRetry() {
        super.onLoadRetry();

        getPresenter().loadQuestions();
    }

    /**
     * Builds the tracking map. Grade, term and book are added only when cached, while unit and
     * points come from the presenter's knowledge bean. ks_questions is the loaded length, or count
     * before loading. click_source is added when it is non-empty and the event is not tt0010,
     * compared case-insensitively.
     */
    private void trackEvent(String eventName) {
        HashMap<String, Object> map = new HashMap<>();
        GradeDetail gradeDetail = GradeCacheManager.getInstance().getGradeData();
        if (gradeDetail != null) {
            map.put("grade", gradeDetail.getBeanName());
        }
        GradeDetail termDetail = GradeCacheManager.getInstance().getTermData();
        if (termDetail != null) {
            map.put("term", termDetail.getBeanName());
        }
        GradeDetail bookDetail = GradeCacheManager.getInstance().getBookData();
        if (bookDetail != null) {
            map.put("book", bookDetail.getBeanName());
        }
        map.put("unit", getPresenter().getmKnowledgeBean().getUnitName());
        map.put("points", getPresenter().getmKnowledgeBean().getKnowledgeName());
        if (result != null) {
            map.put("ks_questions", result.length);
        } else {
            map.put("ks_questions", count);
        }
        map.put("exercise_type", "知识运用");
        if (!TextUtils.isEmpty(mFromPath) && !"tt0010".equalsIgnoreCase(eventName)) {
            map.put("click_source", mFromPath);
        }
        TrackManger.getInstance().trackEvent(eventName, map);
    }
}

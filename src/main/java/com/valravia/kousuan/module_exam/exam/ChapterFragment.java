/*
 * Shows the chapters and knowledge points of the current book as a sectioned list, loaded from
 * KnowledgeListApi for the book id cached in GradeCacheManager. The grade label and its arrow open
 * a grade picker. A GRADE_CHANGE event on EventBus then relabels the grade and reloads the list
 * when the book id differs from lastBookId. Tapping a knowledge point marks it, posts it on
 * EventBus and finishes the host activity 200 ms later, while a row's rank area pushes an
 * ExamRankFragment on top. A one-time tip button stays visible until one of these interactions
 * dismisses it, and the dismissal is recorded in shared preferences.
 */
package com.valravia.kousuan.module_exam.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.AnimUtils;
import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.manager.ClickManager;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.model.Chapter;
import com.valravia.kousuan.module_common.model.ChapterSection;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_common.ui.dialog.GradeDialogFragment;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.adapter.ChapterAdapter;
import com.valravia.kousuan.module_exam.api.KnowledgeListApi;
import com.valravia.kousuan.module_exam.exam.exercise.ExamRankFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChapterFragment extends KSBaseFragment {

    private RecyclerView rvChapter;
    private ChapterAdapter chapterAdapter;
    /**
     * Book id whose list is showing; -1 means nothing is loaded, and both empty results and
     * failures reset it to -1 so the next request for any book goes through.
     */
    private long lastBookId = -1;
    /**
     * Knowledge point to preselect, taken from the arguments; it is cleared after the first
     * successful load, so later reloads fall back to the first item.
     */
    private ExamType.KnowledgeListBean mKnowlegeBean;
    private TextView tvGrade;
    private View llGrade;
    private View ivGradeIndicator;
    /**
     * Read from the arguments with -1 as the default and only forwarded to the rank screen as
     * knowledgeCount.
     */
    private int count;
    private ImageButton mChapterPopTipIB;
    private static final String CHAPTER_POT_TIP = "pop_tip";

    /**
     * Knowledge type from the arguments, passed to the adapter, the list request and the grade
     * picker.
     */
    int knowledgeType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chapter;
    }

    @Override
    protected void initView(View rootView) {
        rvChapter = (RecyclerView) rootView.findViewById(R.id.rv_chapter);
        mChapterPopTipIB = rootView.findViewById(R.id.exam_chapter_pop_tip_Ib);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);
        rvChapter.setLayoutManager(layoutManager);
        llGrade = rootView.findViewById(R.id.ll_chapter_grade);
        tvGrade = rootView.findViewById(R.id.tv_grade_detail);
        tvGrade.setText(GradeCacheManager.getInstance().getGradeStr());
        ivGradeIndicator = rootView.findViewById(R.id.iv_chapter_grade);
        View backBtn = rootView.findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 判断年级弹窗提示是否显示
                if (mChapterPopTipIB.getVisibility() == View.VISIBLE) {
                    // Leaving the screen while the tip is showing counts as having seen it, so the
                    // tip is hidden and recorded before the activity finishes.
                    isShowChapterPopTip(true);
                }
                getActivity().finish();
            }
        });
        initEvent();
        initLoadingStatusViewIfNeed(rvChapter);
        // 判断年级弹窗提示是否显示
        isShowChapterPopTip(false);
    }

    private void initEvent() {
        tvGrade.setOnClickListener(new BaseClickListener(getActivity(), new OnClickListener() {
            @Override
            public String onClick(View v) throws Exception {
                // 判断年级弹窗提示是否显示
                if (mChapterPopTipIB.getVisibility() == View.VISIBLE) {
                    isShowChapterPopTip(true);
                }
                initDialog();
                return null;
            }
        }));

        ivGradeIndicator.setOnClickListener(new BaseClickListener(getActivity(), new OnClickListener() {
            @Override
            public String onClick(View v) throws Exception {
                // 判断年级弹窗提示是否显示
                if (mChapterPopTipIB.getVisibility() == View.VISIBLE) {
                    isShowChapterPopTip(true);
                }
                initDialog();
                return null;
            }
        }));

        // The tip button has no other action: tapping it only dismisses the tip for good.
        mChapterPopTipIB.setOnClickListener(new BaseClickListener(getActivity(), new OnClickListener() {
            @Override
            public String onClick(View v) throws Exception {
                // 判断年级弹窗提示是否显示
                if (mChapterPopTipIB.getVisibility() == View.VISIBLE) {
                    isShowChapterPopTip(true);
                }
                return null;
            }
        }));
    }

    private void initDialog() {
        StatisticsManager.onClick(getActivity(), "5117743839799296");
        GradeDialogFragment fragment = GradeDialogFragment.newInstance("exam", knowledgeType);
        fragment.setOnStatusChangeListener(new GradeDialogFragment.OnStatusChangeListener() {
            @Override
            public void onShow() {
                // The arrow turns to -180 degrees while the picker is open and back to 0 when it
                // closes, each over 300 ms.
                AnimUtils.rotate(ivGradeIndicator, 0, -180, 300);
            }

            @Override
            public void onDismiss() {
                AnimUtils.rotate(ivGradeIndicator, -180, 0, 300);
            }
        });
        // The picker is shown through the child fragment manager, so it belongs to this fragment.
        FragmentManager fragmentManager = getChildFragmentManager();
        fragment.show(fragmentManager, "GradeDialogFragment");
        VdsAgent.showDialogFragment(fragment, fragmentManager, "GradeDialogFragment");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps count, knowledge type and the pending selection in the saved state bundle under
        // their own keys.
        outState.putInt("count", count);
        outState.putInt( "KnowledgeType",knowledgeType);
        outState.putParcelable("name", mKnowlegeBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData() {
        count = getArguments().getInt("count", -1);
        // Registered here and unregistered in onDestroy, so grade changes are received for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
        long bookId = GradeCacheManager.getInstance().getBookId();
        knowledgeType = getArguments().getInt("knowledgeType");
        // The adapter starts empty and is attached before the request, so onSuccess always has a
        // list to fill.
        chapterAdapter = new ChapterAdapter(new ArrayList<ChapterSection>(), UserAccount.getInstance().isLogin(),knowledgeType);
        rvChapter.setAdapter(chapterAdapter);
        // Read before getKnowledgeList so the first result can be matched against it.
        mKnowlegeBean = getArguments().getParcelable("name");
        getKnowledgeList(bookId);

        chapterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChapterSection chapterSection = chapterAdapter.getData().get(position);
                // Header rows are unit titles and do nothing when tapped.
                if (!chapterSection.isHeader) {
                    StatisticsManager.onClick(getActivity(), "5117896362452992");
                    chapterAdapter.setSelectedKnowledge(chapterSection.t);
                    // 判断年级弹窗提示是否显示
                    if (mChapterPopTipIB.getVisibility() == View.VISIBLE) {
                        isShowChapterPopTip(true);
                    }
                    // The chosen knowledge point goes out on EventBus and the activity closes 200
                    // ms later; the null check covers the fragment being detached before the
                    // delayed run.
                    EventBus.getDefault().post(chapterSection.t);
                    mChapterPopTipIB.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    }, 200);
                }
            }
        });
        chapterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.fl_exam_chapter_rank) {
                    if (ClickManager.getInstance().isDoubleClick(view.getId())) {//避免快速点击
                        return;
                    }
                    ChapterSection chapterSection = chapterAdapter.getData().get(position);
                    // The rank screen gets the row's knowledge point, a source type of 1 and the
                    // count from the arguments.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_PARAM_PARCELABLE", chapterSection.t);
                    bundle.putInt("source_type", 1);
                    bundle.putInt("knowledgeCount", count);
                    ExamRankFragment matchRankFragment = ExamRankFragment.getInstance(bundle);
                    // Uses the host's fragment manager and adds to the back stack, so Back removes
                    // the rank screen and returns to this list.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    VdsAgent.onFragmentTransactionAdd(ft, R.id.fl_container, matchRankFragment,
                            ft.add(R.id.fl_container, matchRankFragment));
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });


    }

    private void getKnowledgeList(final long bookId) {
        // Skips the request when the same book is already showing, which keeps repeated grade
        // events from reloading the list.
        if (bookId == lastBookId) {
            return;
        }
        this.showLoading();
        KnowledgeListApi.getInstance().getKnowledgeList(bookId,knowledgeType, new NetworkManager.NetworkListener<Chapter[]>() {
            @Override
            public void onSuccess(Chapter[] chapters) throws Exception {
                // An empty or null result shows the empty state and resets lastBookId, so a retry
                // or a later grade event fetches again.
                if (chapters == null || chapters.length == 0) {
                    lastBookId = -1;
                    showEmpty();
                } else {
                    lastBookId = bookId;
                    hideLoading();
                    List<ChapterSection> chapterSectionList = new ArrayList<>();
                    int position = -1;
                    ExamType.KnowledgeListBean selected = null;
                    if (chapters != null && chapters.length > 0) {
                        // count is a running row number that includes headers: for chapter A with
                        // a1, a2 and chapter B with b1, b2, b3, the rows count hA=1, a1=2, a2=3,
                        // hB=4, b1=5, b2=6, so matching b2 gives position 6.
                        int count = 0;
                        for (Chapter chapter : chapters) {
                            count++;
                            chapterSectionList.add(new ChapterSection(true, chapter.getUnitName()));
                            for (ExamType.KnowledgeListBean knowledgeListBean : chapter.getKnowledgeList()) {
                                chapterSectionList.add(new ChapterSection(knowledgeListBean));
                                count++;
                                if (mKnowlegeBean != null &&
                                        mKnowlegeBean.getKnowledgeID() == knowledgeListBean.getKnowledgeID()) {
                                    position = count;
                                    selected = knowledgeListBean;
                                }
                            }
                        }
                        // With no match, the first section with a non-null t is selected and
                        // position stays -1.
                        if (position < 0 || selected == null) {
                            for (ChapterSection chapterSection : chapterSectionList) {
                                if ((selected = chapterSection.t) != null) {
                                    break;
                                }
                            }
                        }
                        mKnowlegeBean = null;
                        chapterAdapter.setNewData(chapterSectionList);
                        chapterAdapter.setSelectedKnowledge(selected);

                        LinearLayoutManager layoutManager = (LinearLayoutManager) rvChapter.getLayoutManager();
                        // Scrolls so the selected row sits a few rows below the top: position 6
                        // scrolls to row 2, and any position below 4, including -1, scrolls to row
                        // 0.
                        layoutManager.scrollToPositionWithOffset(Math.max(position - 4, 0), 0);
                    }
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                // Failure shows the error state and resets lastBookId, so onLoadRetry can request
                // the same book again.
                onError();
                lastBookId = -1;
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void updateGrade(BusEvent event) {
        // Only GRADE_CHANGE events matter here; other BusEvent types are ignored.
        if (event.eventType == BusEvent.EventType.GRADE_CHANGE) {
            onGradeChange();
        }
    }

    public void onGradeChange() {
        // The same book id check as in getKnowledgeList also leaves the grade label untouched when
        // nothing changed.
        if (GradeCacheManager.getInstance().getBookId() != lastBookId) {
            tvGrade.setText(GradeCacheManager.getInstance().getGradeStr());
            getKnowledgeList(GradeCacheManager.getInstance().getBookId());
        }
    }

    @Override
    public void onLoadRetry() {
        super.onLoadRetry();
        // Retries with whatever book id is cached now, which may differ from the one that failed.
        getKnowledgeList(GradeCacheManager.getInstance().getBookId());
    }

    private void isShowChapterPopTip(boolean isDismiss) {
        // 目前只显示一次
        SharePreferenceUtil sp = new SharePreferenceUtil(getContext());
        // The stored flag turns true the first time the tip is dismissed, and from then on every
        // call hides the button; for example, a first visit shows it, a tap on the grade label
        // hides it and stores true, and the next visit keeps it hidden.
        boolean isImgPop = sp.getBooleanValue(CHAPTER_POT_TIP, false);
        if (isImgPop == false) {
            if (isDismiss) {
                mChapterPopTipIB.setVisibility(View.GONE);
                sp.putBoolean(CHAPTER_POT_TIP, true);
            } else {
                mChapterPopTipIB.setVisibility(View.VISIBLE);
            }
        } else {
            mChapterPopTipIB.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows the practice-type list for the selected textbook, with a grade selector above it. On
 * startup it registers for EventBus events and loads the grade tree into GradeCacheManager. It
 * then loads the practice modules for the cached book id and binds those with knowledge points to
 * ExamSectionAdapter, choosing which one starts expanded. Knowledge-switch events rewrite a type's
 * first knowledge point and cache it under its practice type, and the first load merges those
 * cached entries back in. Grade changes, from the dialog or from a bus event, resolve the book id
 * to grade, term and book indices and reload the list.
 */
package com.valravia.kousuan.module_exam.exam;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.cache.CacheManager;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.utils.AnimUtils;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.model.ExamHomeEntity;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.model.ExamType.KnowledgeListBean;
import com.valravia.kousuan.module_common.model.GradeDetail;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_common.ui.dialog.GradeDialogFragment;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.adapter.ExamSectionAdapter;
import com.valravia.kousuan.module_exam.api.ExamTypeApi;
import com.valravia.kousuan.module_exam.api.GradeChooseApi;
import com.valravia.kousuan.module_exam.callback.OnGradeChangeListener;
import com.valravia.kousuan.services.track.impl.TrackManger;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 自由练习
 */
public class ExamFragment extends KSBaseFragment implements OnGradeChangeListener, OnClickListener {

    private static final String TAG = "ExamFragment";

    private ExamSectionAdapter mExamSectionAdapter;

    private TextView tvGradeDetail;
    private View ivIndicator;
    private FrameLayout mIndicatorFl;

    /**
     * Holds only the types with a non-empty knowledge list. It is rebuilt by getKnowledge, has
     * entries swapped by getCacheExamType, and is changed in place by onEvent. The adapter
     * receives this same instance.
     */
    private List<ExamType> mExamTypes = new ArrayList<>();
    /**
     * The last knowledge item received by onEvent; it is passed as the "event" parcelable to the
     * print page and is null until an event arrives.
     */
    private KnowledgeListBean event;

    /**
     * Set by updateGrade when the fragment is not resumed, so the next successful getKnowledge
     * expands the type saved in mExpandedType instead of the first one; it is cleared after that
     * load.
     */
    private boolean isFromChapter = false;

    private String[] mTypeArray = {"1", "2", "3"};

    /**
     * 当前展开的练习类型
     */
    private int mExpandedType;
    /**
     * 年级信息是否获取成功
     */
    private boolean isGradeSuccess;

    /**
     * Lets getCacheExamType run only after the first successful knowledge load.
     */
    private boolean isFirstIn = true;
    /**
     * Set true by onGradeChange and back to false when getKnowledge succeeds.
     */
    private boolean isGradeChange;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam;
    }

    @Override
    protected void initView(View root) {
        tvGradeDetail = root.findViewById(R.id.tv_grade_detail);
        ivIndicator = root.findViewById(R.id.iv_grade_indicator);
        mIndicatorFl = root.findViewById(R.id.fl_grade_indicator);
        // Runs before the grade list is fetched, so it shows whatever GradeCacheManager already
        // holds and hides the indicator if that is empty.
        updateGradeTv();
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv_exam_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mExamSectionAdapter = new ExamSectionAdapter();
        recyclerView.setAdapter(mExamSectionAdapter);
        recyclerView.scheduleLayoutAnimation();
        initEvent();
        initLoadingStatusViewIfNeed(recyclerView);
    }

    /**
     * 刷新年级信息状态
     */
    private void updateGradeTv() {
        String gradeStr = GradeCacheManager.getInstance().getGradeStr();
        tvGradeDetail.setText(gradeStr);
        // An empty grade string, for example before any grade data is cached, hides the dropdown
        // arrow but still sets the empty text.
        int visibility = TextUtils.isEmpty(gradeStr) ? View.GONE : View.VISIBLE;
        ivIndicator.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(ivIndicator, visibility);
    }


    /**
     * 缓存数据
     */
    private void cacheData(ExamType examType) {
        // Uses the fixed key "examType", which differs from the per-practice-type keys written by
        // onEvent and read by getCacheExamType.
        CacheManager.DEFAULT.putModel("examType", examType);
    }

    /**
     * 移除缓存的类型
     */
    private void removeType() {
        CacheManager.DEFAULT.remove("examType");
    }

    @Override
    protected void onStoragePermit(int requestCodeId) {
        super.onStoragePermit(requestCodeId);
        // Only the print button's request id opens the print preview, carrying the most recent
        // knowledge event in the bundle.
        if (requestCodeId == R.id.tv_kousuan_print) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("event", event);
            ActivityJumper.toContainer("/exam/print", getString(R.string.print_preview), bundle);
        }
    }

    private void initEvent() {
        // The grade label and the arrow frame share this fragment's onClick, which opens the grade
        // dialog for either id.
        tvGradeDetail.setOnClickListener(new BaseClickListener(getActivity(), "5117739567507456", this));
        mIndicatorFl.setOnClickListener(new BaseClickListener(getActivity(), "5117739567507456", this));
    }

    private void initDialog() {
        GradeDialogFragment gradeDialogFragment = GradeDialogFragment.newInstance("exam");
        // The arrow turns to -180 degrees while the dialog is shown and back to 0 when it closes,
        // with a duration argument of 300 each way.
        gradeDialogFragment.setOnStatusChangeListener(new GradeDialogFragment.OnStatusChangeListener() {
            @Override
            public void onShow() {
                AnimUtils.rotate(ivIndicator, 0, -180, 300);
            }

            @Override
            public void onDismiss() {
                AnimUtils.rotate(ivIndicator, -180, 0, 300);
            }
        });
        // The child fragment manager ties the dialog to this fragment rather than to the activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        gradeDialogFragment.show(fragmentManager, "GradeDialogFragment");
        VdsAgent.showDialogFragment(gradeDialogFragment, fragmentManager, "GradeDialogFragment");
    }

    @Override
    protected void initData() {
        //注册EventBus
        EventBus.getDefault().register(this);
        // The grade list must be loaded first, because its success handler decides whether to
        // fetch knowledge points.
        registerUserState();
        getGradeList();
    }

    /**
     * 获取年级列表
     */
    private void getGradeList() {
        showLoading();
        GradeChooseApi.getInstance().getGrade(new NetworkManager.NetworkListener<GradeDetail[]>() {
            @Override
            public void onSuccess(GradeDetail[] gradeDetails) throws Exception {
                // Records which step succeeded so onLoadRetry repeats only the step that failed.
                isGradeSuccess = true;
                GradeCacheManager.getInstance().setData(gradeDetails);
                updateGradeTv();
                // If types are already loaded, the list is just rebound; otherwise the knowledge
                // points for the book now cached in GradeCacheManager are requested.
                if (mExamTypes != null && mExamTypes.size() != 0) {
                    hideLoading();
                    if (mExamTypes.size() > 0) {
                        mExamSectionAdapter.setList(mExamTypes);
                    }
                } else {
                    getKnowledge(GradeCacheManager.getInstance().getBookId());
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                isGradeSuccess = false;
                onError();
            }
        });
    }

    /**
     * 判断本地是否有缓存,有的话从缓存中读取数据
     */
    private void getCacheExamType() {
        // Replaces each type with the copy cached by onEvent under its practice type, but only
        // when both the practice type and the first knowledge id match. After the loop, index 0 is
        // expanded and every other type with a knowledge list is collapsed, overriding the
        // expansion chosen in getKnowledge.
        for (int i = 0; i < mExamTypes.size(); i++) {
            ExamType examType = mExamTypes.get(i);
            ExamType cacheExamType = CacheManager.DEFAULT.getModel(String.valueOf(examType.getPracticeType()), ExamType.class);
            if (cacheExamType != null && examType.getKnowledgeList() != null && cacheExamType.getKnowledgeList().get(0) != null) {
                if (examType.getPracticeType() == cacheExamType.getPracticeType() && examType.getKnowledgeList().get(0).getKnowledgeID() == cacheExamType.getKnowledgeList().get(0).getKnowledgeID()) {
                    if (i == 0) {
                        cacheExamType.setExpanded(true);
                    } else {
                        cacheExamType.setExpanded(false);
                    }
                    // Removing and re-inserting at i keeps the list size and order, so the loop
                    // index stays valid.
                    mExamTypes.remove(examType);
                    mExamTypes.add(i, cacheExamType);
                }
            } else {
                if (examType.getKnowledgeList() != null) {
                    if (i == 0) {
                        examType.setExpanded(true);
                    } else {
                        examType.setExpanded(false);
                    }
                }
            }
        }
    }

    /**
     * 获取知识点
     */
    private void getKnowledge(long bookId) {
        showLoading();
        ExamTypeApi.getInstance().getExamType(bookId, new NetworkManager.NetworkListener<ExamHomeEntity>() {
            @Override
            public void onSuccess(ExamHomeEntity examHome) throws Exception {
                hideLoading();
                if (examHome == null) {
                    showEmpty();
                    return;
                }
                // Matches the selected grade, term and book indices to the book id the server
                // answered with before the list is rebuilt.
                isGradeChange = false;
                onGradeChanged(examHome.getBookId());

                List<ExamType> data = examHome.getModuleList();
                mExamTypes.clear();
                boolean show = false;
                boolean first = false;
                // Keeps only types with at least one knowledge point. With types [1: empty, 2, 3]
                // and isFromChapter false, type 2 is kept and expanded and type 3 is collapsed;
                // with isFromChapter true and mExpandedType 3, only type 3 is expanded.
                for (int i = 0; i < data.size(); i++) {
                    ExamType examType = data.get(i);
                    if (examType.getKnowledgeList() != null && examType.getKnowledgeList().size() > 0) {
                        mExamTypes.add(examType);
                        if (isFromChapter) {
                            if (mExpandedType == examType.getPracticeType()) {
                                examType.setExpanded(true);
                            } else {
                                examType.setExpanded(false);
                            }
                        } else {
                            if (!first) {
                                first = true;
                                examType.setExpanded(true);
                            } else {
                                examType.setExpanded(false);
                            }
                        }
                        // Stays false when every module is empty, which leads to the empty state
                        // below after the adapter has been given the empty list.
                        show = true;
                    }
                }
                if (isFirstIn) {
                    getCacheExamType();
                    isFirstIn = false;
                }
                // Resetting here means later loads, such as a retry or a dialog grade change, fall
                // back to expanding the first type.
                mExpandedType = 0;
                isFromChapter = false;
                mExamSectionAdapter.setList(mExamTypes);
                if (!show) showEmpty();
            }

            @Override
            public void onFailure(NetworkException e) {
                onError();
            }
        });
    }

    @Override
    public String onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_grade_detail || id == R.id.fl_grade_indicator) {
            initDialog();
        }
        return "";
    }

    @Override
    public void onGradeChange() {
        //更新状态信息
        updateGradeTv();
        isGradeChange = true;
        //获取对应的知识点
        getKnowledge(GradeCacheManager.getInstance().getBookId());
    }

    /**
     * 接收知识点切换事件，更新对应练习类型的知识点.
     */
    @Subscribe
    public void onEvent(KnowledgeListBean knowledgeListBean) {
        // Kept for the print page even when no practice type matches.
        event = knowledgeListBean;
        Logger.d(TAG, "event = " + knowledgeListBean);
        // Only the first type whose practice type equals the event's knowledge type is updated.
        // Its first knowledge point is overwritten field by field, and the whole type is cached
        // under its practice type as a string, which getCacheExamType reads on the next first
        // load.
        for (ExamType examType : mExamTypes) {
            KnowledgeListBean firstKnowledge = examType.getKnowledgeList().get(0);
            if (firstKnowledge != null && (examType.getPracticeType() == knowledgeListBean.getKnowledgeType())) {
                firstKnowledge.setKnowledgeID(knowledgeListBean.getKnowledgeID());
                firstKnowledge.setKnowledgeName(knowledgeListBean.getKnowledgeName());
                firstKnowledge.setKnowledgeExample(knowledgeListBean.getKnowledgeExample());
                firstKnowledge.setUnitName(knowledgeListBean.getUnitName());
                firstKnowledge.setUnitReview(knowledgeListBean.getUnitReview());

                //把新的知识点缓存到本地
                CacheManager.DEFAULT.putModel(String.valueOf(examType.getPracticeType()), examType);
                break;
            }
        }
        // Runs whether or not a type matched, so the adapter redraws from the list it shares with
        // this fragment.
        mExamSectionAdapter.notifyDataSetChanged();
    }

    /**
     * 年级变化时刷新
     */
    @Subscribe
    public void updateGrade(BusEvent event) {
        if (event.eventType == BusEvent.EventType.GRADE_CHANGE) {
            // A change that arrives while this fragment is not in front marks the reload so that
            // it keeps the practice type that was expanded before.
            isFromChapter = !isResumed();
            if (mExamTypes != null) {
                // Saves the first expanded type's practice type, which getKnowledge reads when
                // isFromChapter is set.
                for (int i = 0; i < mExamTypes.size(); i++) {
                    if (mExamTypes.get(i).isExpanded()) {
                        mExpandedType = mExamTypes.get(i).getPracticeType();
                        break;
                    }
                }
            }
            // The event data is expected to carry the book id as a Long, which this cast unboxes.
            long bookId = (long) event.getData();
            // Indices are updated from the event's book id first, so onGradeChange reads the new
            // book id from the cache.
            onGradeChanged(bookId);
            onGradeChange();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * @param eventId ID
     * @param type    知识点
     */
    private void reportEvent(String eventId, String type, String count) {
        // Grade text, knowledge label and question count are sent with the click event id.
        HashMap<String, String> trackerInfo = new HashMap<>();
        trackerInfo.put("ks_grade", GradeCacheManager.getInstance().getGradeStr());
        trackerInfo.put("ks_knowledge", type);
        trackerInfo.put("ks_questions", count);
        StatisticsManager.onClick(this, eventId, trackerInfo);
    }

    private void trackEvent(String type, String count, String eventStr) {
        // Each of grade, term and book is added only when the cache holds it, so missing levels
        // leave their keys out.
        HashMap<String, Object> trackData = new HashMap<>();
        GradeDetail gradeData = GradeCacheManager.getInstance().getGradeData();
        if (gradeData != null) {
            trackData.put("grade", gradeData.getBeanName());
        }
        GradeDetail termData = GradeCacheManager.getInstance().getTermData();
        if (termData != null) {
            trackData.put("term", termData.getBeanName());
        }
        GradeDetail bookData = GradeCacheManager.getInstance().getBookData();
        if (bookData != null) {
            trackData.put("book", bookData.getBeanName());
        }
        trackData.put("points", type);
        trackData.put("ks_questions", count);
        TrackManger.getInstance().trackEvent(eventStr, trackData);
    }

    @Override
    public void onLoadRetry() {
        super.onLoadRetry();
        // Repeats the step that failed: the grade tree if it never loaded, otherwise only the
        // knowledge request.
        if (!isGradeSuccess) {
            getGradeList();
        } else {
            getKnowledge(GradeCacheManager.getInstance().getBookId());
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        StatisticsManager.onShow(getActivity(), "5117735431202816");
    }

    /**
     * Walks the grade, term and book tree for a third-level node whose id equals bookId and stores
     * all three positions. For example, a match at data[1].child[0].child[2] gives grade 1, term 0
     * and book 2. A top-level node without children is compared directly and only sets the grade.
     * With no cached data it returns without refreshing the label.
     */
    private void onGradeChanged(long bookId) {
        List<GradeDetail> data = GradeCacheManager.getInstance().getData();
        if (data == null) {
            return;
        }
        //更新年级，学期，课本信息
        for (int firstPos = 0; firstPos < data.size(); firstPos++) {
            GradeDetail firstGradeDetail = data.get(firstPos);
            if (firstGradeDetail.getChildBean() != null) {
                for (int secondPos = 0; secondPos < firstGradeDetail.getChildBean().size(); secondPos++) {
                    GradeDetail secondGradeDetail = firstGradeDetail.getChildBean().get(secondPos);
                    if (secondGradeDetail.getChildBean() != null) {
                        for (int thirdPos = 0; thirdPos < secondGradeDetail.getChildBean().size(); thirdPos++) {
                            GradeDetail thidGradeDetail = secondGradeDetail.getChildBean().get(thirdPos);
                            if (thidGradeDetail.getBeanID() == bookId) {
                                GradeCacheManager.getInstance().setGrade(firstPos);
                                GradeCacheManager.getInstance().setTerm(secondPos);
                                GradeCacheManager.getInstance().setBook(thirdPos);
                                updateGradeTv();
                                // Returns after the first book match, so later duplicates of the
                                // same id are ignored.
                                return;
                            }
                        }
                    }
                }
            } else {
                //更新年级
                if (firstGradeDetail.getBeanID() == bookId) {
                    GradeCacheManager.getInstance().setGrade(firstPos);
                    break;
                }
            }

        }
        updateGradeTv();
    }
}

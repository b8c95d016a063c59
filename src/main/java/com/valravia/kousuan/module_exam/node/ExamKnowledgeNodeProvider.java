/*
 * Binds the second-level oral-arithmetic rows: each row shows a knowledge name and a RankSeekBar
 * for choosing 10, 20, 30, 60 or 100 questions, plus print, start and chapter-choice actions. The
 * chosen count is held in mQuestionCount, a single field shared by every row, and each move of a
 * seek bar writes it back into the shared mExamType. convert tags the three clickable views with
 * the row's bean; onClick reads that bean back and builds a Bundle for the print preview, the
 * exercise page (or login) or the chapter picker. Print and start also report statistics through
 * reportEvent, and print also sends a track event through trackEvent.
 */
package com.valravia.kousuan.module_exam.node;

import android.os.Bundle;
import android.view.View;

import com.valravia.android.base.cache.CacheManager;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.manager.GradeCacheManager;
import com.valravia.kousuan.module_common.manager.cache.UserCache;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.model.GradeDetail;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.view.RankSeekBar;
import com.valravia.kousuan.services.track.impl.TrackManger;
import com.valravia.library.adapter.base.entity.node.BaseNode;
import com.valravia.library.adapter.base.provider.BaseNodeProvider;
import com.valravia.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 二级
 */
public class ExamKnowledgeNodeProvider extends BaseNodeProvider implements OnClickListener {
    private static final String TAG = ExamKnowledgeNodeProvider.class.getSimpleName();
    /**
     * Holds the last bound row only; onClick takes the bean from the tapped view's tag instead.
     */
    private ExamType.KnowledgeListBean exerciseBean;//二级类型
    private ExamType mExamType;
    /**
     * Labels that match mSeekBarValue by index.
     */
    private ArrayList<String> mSeekBarMark = new ArrayList<>();//题数刻度文字
    private ArrayList<Integer> mSeekBarValue = new ArrayList<>();
    private int mQuestionCount = 10;//题数

    /**
     * The two lists are filled in the same order, so index 3 gives the label "60道" and the value
     * 60.
     */
    public ExamKnowledgeNodeProvider() {
        mSeekBarMark.add("10道");
        mSeekBarMark.add("20道");
        mSeekBarMark.add("30道");
        mSeekBarMark.add("60道");
        mSeekBarMark.add("100道");
        mSeekBarValue.add(10);
        mSeekBarValue.add(20);
        mSeekBarValue.add(30);
        mSeekBarValue.add(60);
        mSeekBarValue.add(100);
    }

    /**
     * A null argument clears mExamType and keeps the previous count.
     */
    public void setQuestionCount(ExamType examType) {
        this.mExamType = examType;
        if (examType != null) {
            mQuestionCount = examType.getPracticeCount();
        }
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.exam_knowledge_node_item;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder helper, int viewType) {
        // All three views share one handler, and onClick dispatches on the view id.
        helper.getView(R.id.exam_knowledge_print_tv).setOnClickListener(new BaseClickListener(getContext(), this));
        helper.getView(R.id.exam_knowledge_begin_tv).setOnClickListener(new BaseClickListener(getContext(), this));
        helper.getView(R.id.exam_knowledge_type_tv).setOnClickListener(new BaseClickListener(getContext(), this));
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        exerciseBean = (ExamType.KnowledgeListBean) item;
        // A count of zero or less falls back to 10 before the bar position is computed.
        if (mQuestionCount <= 0) {
            mQuestionCount = 10;
        }
        helper.setText(R.id.exam_knowledge_type_tv, exerciseBean.getKnowledgeName());
        helper.getView(R.id.exam_knowledge_print_tv).setTag(R.id.exam_knowledge_type_tv, exerciseBean);
        helper.getView(R.id.exam_knowledge_begin_tv).setTag(R.id.exam_knowledge_type_tv, exerciseBean);
        helper.getView(R.id.exam_knowledge_type_tv).setTag(R.id.exam_knowledge_type_tv, exerciseBean);
        RankSeekBar seekBar = (RankSeekBar) helper.getView(R.id.exam_knowledge_seekbar);
        seekBar.setTextList(mSeekBarMark);
        // indexOf gives -1 when the count is not one of the five values, for example 15, and that
        // -1 is passed to the bar unchanged.
        seekBar.setBarIndex(mSeekBarValue.indexOf(mQuestionCount));
        // A new listener is attached on every bind, and moving any row's bar changes the count
        // used by all rows.
        seekBar.setOnCheckChangerListener(new RankSeekBar.OnCheckChangerListener() {
            @Override
            public void onCheckChange(int index) {
                mQuestionCount = mSeekBarValue.get(index);
                // mExamType must have been set through setQuestionCount before the user moves a
                // bar.
                mExamType.setPracticeCount(mQuestionCount);
                Logger.d(TAG, "mQuestionCount = " + mQuestionCount);
            }
        });
    }

    @Override
    public String onClick(View view) throws Exception {
        // exerciseBean is the row that owns the tapped view, stored on the view when bound.
        ExamType.KnowledgeListBean exerciseBean = (ExamType.KnowledgeListBean) view.getTag(R.id.exam_knowledge_type_tv);
        int caseId = view.getId();
        if (caseId == R.id.exam_knowledge_print_tv) {//打印
            Bundle bundle = new Bundle();
            bundle.putInt("count", mQuestionCount);
            bundle.putParcelable("event", exerciseBean);
            ActivityJumper.toContainer("/exam/print", getContext().getString(R.string.print_preview), bundle);
            // The print event carries the grade, the knowledge name and the current count.
            reportEvent("5117945291106304", exerciseBean.getKnowledgeName(), String.valueOf(mQuestionCount));
            trackEvent(exerciseBean, String.valueOf(mQuestionCount), "tt0011");
        } else if (caseId == R.id.exam_knowledge_begin_tv) {
            long knowledgeID = exerciseBean.getKnowledgeID();
            String knowledgeName = exerciseBean.getKnowledgeName();
            Bundle bundle = new Bundle();
            bundle.putInt("knowledgeType", 1);
            bundle.putLong("knowledgeID", knowledgeID);
            bundle.putString("knowledgeName", knowledgeName);
            bundle.putInt("knowledgeCount", mQuestionCount);
            bundle.putParcelable("KEY_PARAM_PARCELABLE", exerciseBean);
            bundle.putString("click_source", "口算-开始练习");
            // The exam type is cached under key "1", matching the "knowledgeType" value of 1 sent
            // for this row kind.
            CacheManager.DEFAULT.putModel("1", mExamType);
            if (UserCache.getInstance().isLogin()) {
                ActivityJumper.toExercise(view.getContext(), bundle);
            } else {//登录
                // A logged-out user goes to login with the exercise page as the target and the
                // exam page as the source.
                bundle.putString("toPath", "/exam/project/exercise");
                bundle.putString("fromPath", "/main/project/exam");
                ActivityJumper.toLogin(bundle);
            }
            reportEvent("5117906766751744", exerciseBean.getKnowledgeName(), String.valueOf(mQuestionCount));
        } else if (caseId == R.id.exam_knowledge_type_tv) {
            // The chapter choice sends a plain click event with no attribute map.
            StatisticsManager.onClick(getContext(), "5117894252390400");
            Bundle bundle = new Bundle();
            bundle.putInt("knowledgeType", 1);
            if (exerciseBean != null) {
                bundle.putParcelable("name", exerciseBean);
            }
            bundle.putInt("count", mQuestionCount);
            bundle.putString("fromPath", "/main/project/exam");
            ActivityJumper.toContainer("/exam/mine/chapter", null, bundle, false);
        }
        return null;
    }

    /**
     * Builds an attribute map from the cached grade string, the knowledge name and the count, then
     * sends it with the given event id.
     */
    private void reportEvent(String id, String name, String count) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ks_grade", GradeCacheManager.getInstance().getGradeStr());
        map.put("ks_knowledge", name);
        map.put("ks_questions", count);
        StatisticsManager.onClick(getContext(), id, map);
    }

    /**
     * Grade, term and book names are added only when the cache holds them; unit, knowledge point
     * and count are always added.
     */
    private void trackEvent(ExamType.KnowledgeListBean bean, String count, String eventId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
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
        map.put("unit", bean.getUnitName());
        map.put("points", bean.getKnowledgeName());
        map.put("ks_questions", count);
        TrackManger.getInstance().trackEvent(eventId, map);
    }
}

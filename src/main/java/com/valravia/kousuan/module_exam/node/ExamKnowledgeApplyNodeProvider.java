/*
 * Renders a knowledge-application row that shows one knowledge item's name, and turns taps on that
 * name or on the start button into navigation. The practice type and the question count default to
 * 2 and 10 and are replaced through setQuestionCount or setPracticeType; every row bound by this
 * provider shares them. convert tags both clickable views with the row's bean, and onClick reads
 * that tag back into mKnowledgeBean before knowledgeNodeClick builds a Bundle for the chapter
 * picker, the practice page or login. getItemViewType returns the current practice type, so the
 * view type follows the value set last.
 */
package com.valravia.kousuan.module_exam.node;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valravia.android.base.cache.CacheManager;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.manager.cache.UserCache;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_exam.R;
import com.valravia.library.adapter.base.entity.node.BaseNode;
import com.valravia.library.adapter.base.provider.BaseNodeProvider;
import com.valravia.library.adapter.base.viewholder.BaseViewHolder;

public class ExamKnowledgeApplyNodeProvider extends BaseNodeProvider implements OnClickListener {
    /**
     * Default count, kept until setQuestionCount supplies the exam type's practice count.
     */
    private int mQuestionCount = 10;//题数
    /**
     * Serves as the view type, the "knowledgeType" extra and the cache key used when a practice
     * starts.
     */
    private int mPracticeType = 2;
    private ExamType mExamType;
    private ExamType.KnowledgeListBean mKnowledgeBean;

    @Override
    public int getItemViewType() {
        return mPracticeType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.exam_knowledge_applying_node_item;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder helper, int viewType) {
        // Both views route through the same handler; knowledgeNodeClick tells them apart by view
        // id.
        helper.getView(R.id.exam_knowledge_applying_type).setOnClickListener(new BaseClickListener(getContext(), this));
        helper.getView(R.id.exam_knowledge_applying_start).setOnClickListener(new BaseClickListener(getContext(), this));
    }

    public void setPracticeType(int practiceType) {
        this.mPracticeType = practiceType;
    }

    /**
     * Keeps the whole exam type and copies its practice type and count; a null argument clears
     * mExamType but leaves the earlier type and count in place.
     */
    public void setQuestionCount(ExamType examType) {
        this.mExamType = examType;
        if (examType != null) {
            mPracticeType = examType.getPracticeType();
            mQuestionCount = examType.getPracticeCount();
        }
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        // Each row's clickable views carry that row's knowledge item, so a click acts on the
        // tapped row.
        mKnowledgeBean = (ExamType.KnowledgeListBean) item;
        helper.getView(R.id.exam_knowledge_applying_type).setTag(R.id.exam_knowledge_applying_type, mKnowledgeBean);
        helper.getView(R.id.exam_knowledge_applying_start).setTag(R.id.exam_knowledge_applying_type, mKnowledgeBean);
        helper.setText(R.id.exam_knowledge_applying_type, mKnowledgeBean.getKnowledgeName());
    }

    @Override
    public String onClick(View view) throws Exception {
        // Both views are tagged under the type view's id, so one key serves either tap; without a
        // bean tag, the bean from the last bound row stays in use.
        Object tag = view.getTag(R.id.exam_knowledge_applying_type);
        if (tag instanceof ExamType.KnowledgeListBean) {
            mKnowledgeBean = (ExamType.KnowledgeListBean) tag;
        }
        knowledgeNodeClick(view.getId());
        return null;
    }

    private void knowledgeNodeClick(int actionId) {
        if (actionId == R.id.exam_knowledge_applying_type) {//知识运用-选择章节
            Bundle bundle = new Bundle();
            bundle.putInt("knowledgeType", mPracticeType);
            // With no bean, the "name" extra is left out and only the type and count are sent.
            if (mKnowledgeBean != null) {
                bundle.putParcelable("name", mKnowledgeBean);
            }
            bundle.putInt("count", mQuestionCount);
            bundle.putString("page", "/exam/mine/chapter");
            ActivityJumper.toContainer(bundle);
        } else if (actionId == R.id.exam_knowledge_applying_start) {//知识运用-开始练习
            //跳转
            String path = "/exam/choose";
            // Type 3 goes to the gap page and every other type to the choose page, e.g. type 2
            // opens "/exam/choose".
            if (mPracticeType == 3) {
                path = "/exam/gap";
            }
            Bundle bundle = new Bundle();
            bundle.putInt("knowledgeType", mPracticeType);
            bundle.putInt("count", mQuestionCount);
            bundle.putParcelable("KEY_PARAM_PARCELABLE", mKnowledgeBean);
            bundle.putString("click_source", "知识运用-开始练习");
            boolean isLogin = UserCache.getInstance().isLogin();
            // The exam type is cached under the practice type as a string, e.g. "2", before the
            // login check, so it is stored whether the user goes on directly or through login.
            CacheManager.DEFAULT.putModel(String.valueOf(mPracticeType), mExamType);
            if (isLogin) {
                // Type 3 opens its page through ARouter with the bundle; other types open inside
                // the container titled "知识运用".
                if (mPracticeType == 3) {
                    ARouter.getInstance().build(path).with(bundle).navigation();
                } else {
                    ActivityJumper.toContainer(path, "知识运用", bundle);
                }
            } else {//登录
                // A logged-out user is sent to login with the practice path as both the target and
                // the source.
                bundle.putString("toPath", path);
                bundle.putString("fromPath", path);
                ActivityJumper.toLogin(bundle);
            }
        }
    }
}

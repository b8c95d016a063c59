/*
 * Shows the summary after a fill-in test (test name, right count, time spent, a grid of
 * per-question results and a feedback panel), then reports the answers. initData expects the
 * arguments cost, knowledgeName and rightCount, plus a GapFillContent already posted as a sticky
 * EventBus event; if any of these is missing, one of the !! casts throws. After the views are
 * filled, it calls postResultData, which turns each question into a map and sends the totals
 * through ExamKnowledgeUsageSummaryApi.
 */
package com.valravia.kousuan.module_exam.gap.result

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valravia.android.base.utils.JsonUtils
import com.valravia.android.base.utils.router.ActivityJumper
import com.valravia.kousuan.module_common.model.GapFillContent
import com.valravia.kousuan.module_common.ui.KSBaseFragment
import com.valravia.kousuan.module_common.utils.TimeUtils
import com.valravia.kousuan.module_exam.R
import com.valravia.kousuan.module_exam.api.ExamKnowledgeUsageSummaryApi

import org.greenrobot.eventbus.EventBus

class GapResultFragment : KSBaseFragment() {
    private var mKnowledgeName: String = ""
    private var mCostTime: Long = 0
    private var mRightCount: Int = 0
    private var mTotalCount: Int = 0
    private var mGapFillContent: GapFillContent ?= null//检测内容
    private var mBackIv: ImageView ?= null//返回按钮
    private var mSunShineIv: ImageView ?= null//阳光
    private var mContentFl: LinearLayout ?= null//去除header的主体布局
    private var mParentFl: FrameLayout ?= null//内容布局
    private var mContentNsv: NestedScrollView ?= null//scrollView
    private var mTitleTv: TextView ?= null
    private var mKnowledgeNameTv: TextView ?= null
    private var mRecyclerView: RecyclerView ?= null
    private var mCountTv: TextView ?= null
    private var mTimeTv: TextView ?= null
    private var mResultParentFl: FrameLayout ?= null//成绩详情布局

    override fun getLayoutId(): Int {
        return R.layout.exam_knowledge_result_fragment
    }

    override fun initView(contentView: View) {
        mContentNsv = contentView.findViewById(R.id.fragment_exercise_knowledge_result_nsv)
        mParentFl = contentView.findViewById(R.id.fragment_exercise_knowledge_result_parent)
        mBackIv = contentView.findViewById(R.id.exam_knowledge_result_title_back_iv)
        mSunShineIv = contentView.findViewById(R.id.fragment_exercise_knowledge_result_praise_iv)
        mContentFl = contentView.findViewById(R.id.fragment_exercise_knowledge_result_fl)
        mTitleTv = contentView.findViewById(R.id.fragment_exercise_knowledge_result_title_tv)
        mKnowledgeNameTv = contentView.findViewById(R.id.fragment_exercise_knowledge_result_name_tv)
        mRecyclerView = contentView.findViewById(R.id.fragment_exercise_knowledge_result_rv)
        mCountTv = contentView.findViewById(R.id.fragment_exercise_knowledge_result_total_question_tv)
        mTimeTv = contentView.findViewById(R.id.fragment_exercise_knowledge_result_total_time_tv)
        mResultParentFl = contentView.findViewById(R.id.fragment_exercise_knowledge_result_info_fl)
    }

    override fun initData() {
        mBackIv?.setOnClickListener {
            activity?.let {
                activity?.finish()
            }
        }
        // cost is divided by 1000 before it is passed to formatDuration below, so 65000 is
        // formatted as 65, while the raw value is what gets reported.
        mCostTime = arguments?.getLong("cost")!!
        mKnowledgeName = arguments?.getString("knowledgeName")!!
        mRightCount = arguments?.getInt("rightCount")!!
        // The sticky event is read and left in place, so the adapter's later postSticky of the
        // same type replaces it.
        mGapFillContent = EventBus.getDefault().getStickyEvent(GapFillContent::class.java)

        // There are five cells per row, and the adapter shares this same content object, so the
        // states it shows match the ones that are reported.
        mRecyclerView?.layoutManager = GridLayoutManager(context, 5)
        mRecyclerView?.adapter = GapResultAdapter(mGapFillContent!!)

        mKnowledgeNameTv?.text = mKnowledgeName
        mCountTv?.text = getString(R.string.exam_knowledge_result_right, mRightCount)
        mTimeTv?.text = TimeUtils.formatDuration(mCostTime / 1000)

        // The title counts every question, while mCountTv shows only rightCount from the
        // arguments, which is not recounted from the states.
        mTitleTv?.text = getString(R.string.exam_gap_result_title, mGapFillContent?.foundationQuestions?.size)

        postResultData()

        val mFragment = ActivityJumper.getFeedBackView(
            activity,
            7,
            mGapFillContent!!.examId.toString(),
            0
        )
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_exercise_knowledge_result_feedback, mFragment)
            .commit()

        // Scrolling is posted so that it runs after the list and the feedback panel have been laid
        // out; called directly, it could run before the content height is known.
        mContentNsv?.post {
            run {
                mContentNsv?.let {
                    it.fullScroll(View.FOCUS_UP)
                }
            }
        }
    }

    // 上报本次答题结果
    private fun postResultData() {
        var resultList = mutableListOf<Map<String, Any>>()
        mGapFillContent!!.foundationQuestions.forEach {
            val item = HashMap<String, Any>()
            item["seqId"] = it.seqId
            item["questionId"] = it.id
            // userAnswer is added only when answerMap is non-null, so that key can be absent from
            // an item.
            it.answerMap?.let {
                val userJson = JsonUtils.toString(it)
                item["userAnswer"] = userJson
            }
            // 不确定的题目按 0 上报
            item["answerState"] = if (it.answerResultState == 3) {
                0
            } else {
                it.answerResultState
            }
            resultList.add(item)
        }
        // totalCount is the number of questions sent, which equals foundationQuestions.size;
        // correctCount comes from the argument rather than from these states.
        mTotalCount = resultList.size

        val hashMap = HashMap<String, Any?>()
        hashMap["id"] = mGapFillContent!!.examId
        hashMap["totalCount"] = mTotalCount
        hashMap["correctCount"] = mRightCount
        hashMap["cost"] = mCostTime
        hashMap["questionList"] = resultList
        val api = ExamKnowledgeUsageSummaryApi()
        api.postUsageSummary(3, hashMap)
    }
}

/*
 * Shows each fill-in question of a GapFillContent as a numbered grid cell with a right, unsure or
 * wrong icon, and opens the detail screen when a cell is tapped. The adapter reads
 * foundationQuestions for both its item count and its binding, so that list must not change while
 * it is displayed. A tap republishes the whole content as a sticky EventBus event before routing,
 * so the detail screen can pick it up along with the tapped index from the bundle.
 */
package com.valravia.kousuan.module_exam.gap.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valravia.android.base.click.BaseClickListener
import com.valravia.android.base.click.OnClickListener
import com.valravia.android.base.utils.router.ActivityJumper
import com.valravia.kousuan.module_common.model.GapFillContent
import com.valravia.kousuan.module_exam.R

import java.util.Locale

import org.greenrobot.eventbus.EventBus

/**
 * 检测结果 适配器
 */
class GapResultAdapter(val gapFillContent: GapFillContent) : RecyclerView.Adapter<GapResultAdapter.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.exam_knowledge_result_item, parent, false))

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val item = gapFillContent.foundationQuestions[position]
        holder.run {
            questionTv!!.text = (position + 1).toString()
            // State 1 shows the right icon and 3 the unsure icon; every other value, including 0,
            // falls through to the wrong icon.
            when (item.answerResultState) {
                //答对
                1 -> statusIv!!.setImageResource(R.drawable.ic_exercise_result_right)
                //不确定
                3 -> statusIv!!.setImageResource(R.drawable.ic_exam_knowledge_result_unknown)
                //答错
                else -> statusIv!!.setImageResource(R.drawable.ic_exercise_result_error)
            }
        }
    }

    override fun getItemCount() = gapFillContent.foundationQuestions.size

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener {
        var questionTv: TextView? = itemView.findViewById(R.id.exam_knowledge_result_item_tv)
        var statusIv: ImageView? = itemView.findViewById(R.id.exam_knowledge_result_item_iv)

        init {
            itemView.setOnClickListener(BaseClickListener(itemView.context, this))
        }

        override fun onClick(view: View?): String {
            if (gapFillContent != null && gapFillContent.foundationQuestions.size > 0) {
                val bundle = Bundle()
                // layoutPosition is the zero-based index into foundationQuestions; the title below
                // makes it one-based, so the third cell of 20 reads 3/20题.
                bundle.putInt("index", layoutPosition)
                EventBus.getDefault().postSticky(gapFillContent)
                val title = String.format(
                    Locale.CHINA,
                    "%d/%d题",
                    layoutPosition + 1,
                    gapFillContent.foundationQuestions.size
                )
                ActivityJumper.toContainer("/exam/gap/detail", title, bundle)
            }
            return ""
        }
    }
}

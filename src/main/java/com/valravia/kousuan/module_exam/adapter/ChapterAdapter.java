/*
 * Binds a sectioned list in which header rows show only their header text and item rows show one
 * knowledge point. Each item row shows the knowledge point's name, an optional unit-review label,
 * its weekly attempt count, a national rank, its selection state, a "last practiced" marker and an
 * optional LaTeX example. Selection lives on each item as selectPosition, where 1 means selected
 * and 0 means not. setSelectedKnowledge rewrites that value across all data and refreshes the
 * list, and convert reads it back to check the box and mark the row selected. The count and the
 * rank are hidden when rank display is off or the type is 3.
 */
package com.valravia.kousuan.module_exam.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.model.ChapterSection;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.utils.StringUtils;
import com.valravia.kousuan.module_exam.R;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

import ru.noties.jlatexmath.JLatexMathView;

public class ChapterAdapter extends BaseSectionQuickAdapter<ChapterSection,BaseViewHolder> {

    /**
     * Threshold for capping counts and ranks: any value of 1000 or more is shown as "999+" instead
     * of the real number.
     */
    private static final int MAX_VALUE = 1000;
    private ExamType.KnowledgeListBean selectedKnowledge;

    private boolean needRank;

    private int mType;
    /**
     * Leaves needRank false and mType 0, so rows built through this constructor never show the
     * attempt count or the rank.
     */
    public ChapterAdapter(List<ChapterSection> data) {
        super(R.layout.item_chapter, R.layout.item_chapter_header, data);
    }

    public ChapterAdapter(List<ChapterSection> data, boolean needRank, int type) {
        super(R.layout.item_chapter, R.layout.item_chapter_header, data);
        this.mType = type;
        this.needRank = needRank;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ChapterSection item) {
        helper.setText(R.id.tv_chapter_header, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChapterSection item) {
        helper.setText(R.id.tv_chapter_title,item.t.getKnowledgeName());
        JLatexMathView desView = helper.getView(R.id.tv_chapter_des);
        CheckBox checkBox = helper.getView(R.id.cb_chapter);
        TextView labelTv = helper.getView(R.id.tv_item_chapter_label);
        if (TextUtils.isEmpty(item.t.getUnitReview())) {
            labelTv.setVisibility(View.GONE);
        } else {
            labelTv.setVisibility(View.VISIBLE);
            labelTv.setText(item.t.getUnitReview());
        }
        // Registers the rank area as a child click target, so taps reach the adapter's item-child
        // click callback instead of the row click.
        helper.addOnClickListener(R.id.fl_exam_chapter_rank);
        int times = item.t.getTimes();
        View tvExamTimes = helper.getView(R.id.tv_exam_times);
        int rank = item.t.getRank();
        TextView tvRank = helper.getView(R.id.tv_exam_rank);
        // The rank view's left margin depends on whether the count sits before it; the cast
        // requires the layout to give it margin-capable params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvRank.getLayoutParams();
        if (times > 0) {
            tvExamTimes.setVisibility(View.VISIBLE);
            // For example, times 1000 shows "本周999+次", times 42 shows "42次", and times 0 hides the
            // count and pulls the rank flush left.
            if (times >= MAX_VALUE) {
                helper.setText(R.id.tv_exam_times,"本周999+次");
            } else {
                helper.setText(R.id.tv_exam_times,times + "次");
            }
            layoutParams.leftMargin = ScreenUtil.dip2px(mContext, 11);
        } else {
            layoutParams.leftMargin = 0;
            tvExamTimes.setVisibility(View.GONE);
        }
        // A rank of zero or less means no ranking yet, so a generic "national ranking" label is
        // shown instead of a number.
        if (rank > 0) {
            if (rank >= MAX_VALUE) {
                tvRank.setText("全国第999+名");
            } else {
                tvRank.setText(String.format(Locale.CHINA,"全国第%d名", rank));
            }
        } else {
            tvRank.setText("全国排名");
        }
        // Runs after the visibility set above, so it overrides it for rows without ranking or of
        // type 3.
        if (!needRank || mType == 3) {
            tvExamTimes.setVisibility(View.GONE);
            tvRank.setVisibility(View.GONE);
        }
        // Both the checkbox and the row's selected state follow selectPosition, which lets
        // selector backgrounds highlight the chosen row.
        checkBox.setChecked(item.t.getSelectPosition() == 1);
        helper.itemView.setSelected(item.t.getSelectPosition()==1);
        TextView lastLyTv = helper.getView(R.id.exam_chapter_lastly_tv);
        // getCurrentPosition returns a boxed value, so the null check comes before the comparison
        // to avoid an unboxing exception.
        if (item.t.getCurrentPosition() != null && item.t.getCurrentPosition()==1) {
            lastLyTv.setVisibility(View.VISIBLE);
        } else {
            lastLyTv.setVisibility(View.GONE);
        }
        String t = item.t.getKnowledgeExample();

        // Reset on every bind because holders are recycled and may still show a previous row's
        // example.
        desView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(t)) {
            String s = StringUtils.stringToLatex(t);
            // The "例题：" prefix is added and the view is shown only when the conversion produced
            // text.
            if (!TextUtils.isEmpty(s)) {
                s = "例题：  " + s;
                desView.setVisibility(View.VISIBLE);
            }
            desView.setLatex(s, false);
        }
    }


    /**
     * A null knowledge is stored but returns early, leaving every item's selection and the display
     * untouched. Otherwise every item whose ID matches is marked 1 and all others 0, so duplicates
     * of that ID are all selected. Header sections with no item are skipped, and the whole list is
     * redrawn.
     */
    public void setSelectedKnowledge(ExamType.KnowledgeListBean knowledge) {
        selectedKnowledge = knowledge;
        if (knowledge == null) return;
        if (mData != null && mData.size() > 0) {
            for (ChapterSection item: mData) {
                if (item.t != null) {
                    if (item.t.getKnowledgeID() == knowledge.getKnowledgeID()) {
                        item.t.setSelectPosition(1);
                    } else {
                        item.t.setSelectPosition(0);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
}

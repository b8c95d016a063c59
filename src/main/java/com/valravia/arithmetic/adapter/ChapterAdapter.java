/*
 * Binds a sectioned list of knowledge points. Header rows show the section title. Item rows show a
 * knowledge name, an optional unit-review label and a LaTeX-rendered example. One item is marked
 * as selected: the one whose knowledge ID matches the value given to setSelectName, or the row at
 * layout position 1 when nothing is set. Changing the selection rebinds every row, so the
 * checkbox, selected state and example colour all follow it.
 */
package com.valravia.arithmetic.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valravia.arithmetic.R;
import com.valravia.arithmetic.model.ChapterSection;
import com.valravia.arithmetic.model.ExamType;
import com.valravia.arithmetic.utils.StringUtils;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ru.noties.jlatexmath.JLatexMathView;

public class ChapterAdapter extends BaseSectionQuickAdapter<ChapterSection, BaseViewHolder> {

    private  ExamType.KnowledgeListBean selectName;
    public ChapterAdapter(List<ChapterSection> data) {
        super(R.layout.item_chapter,R.layout.item_chapter_header, data);

    }
    @Override
    protected void convertHead(BaseViewHolder helper, ChapterSection item) {
        helper.setText(R.id.tv_chapter_header, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChapterSection item) {
        helper.setText(R.id.tv_chapter_title, item.t.getKnowledgeName());
       final String knowledgeExample = StringUtils.stringToLatex(item.t.getKnowledgeExample());
        JLatexMathView tvChapterDes=helper.getView(R.id.tv_chapter_des);
        CheckBox cbChapter=helper.getView(R.id.cb_chapter);
        TextView tvItemChapterLabel=helper.getView(R.id.tv_item_chapter_label);
        // The label is collapsed for items that have no unit review.
        if(TextUtils.isEmpty(item.t.getUnitReview())){
            tvItemChapterLabel.setVisibility(View.GONE);
        }else {
            tvItemChapterLabel.setVisibility(View.VISIBLE);
            tvItemChapterLabel.setText(item.t.getUnitReview());
        }
        if (selectName == null) {
            // without a selection, the first item below the header is highlighted
            helper.itemView.setSelected(1 == helper.getLayoutPosition());
            cbChapter.setChecked(1 == helper.getLayoutPosition());
            tvChapterDes.textColor(ContextCompat.getColor(mContext, 1 == helper.getLayoutPosition() ? R.color.white_80 : R.color.txt_gray));
        } else {
            // Only the item with the selected knowledge ID gets the light text, the checked box
            // and the selected state. Every other row is reset, which matters because rows are
            // recycled.
            tvChapterDes.textColor(ContextCompat.getColor(mContext, selectName.getKnowledgeID() == item.t.getKnowledgeID() ? R.color.white_80 : R.color.txt_gray));
            cbChapter.setChecked(selectName.getKnowledgeID() == item.t.getKnowledgeID());
            helper.itemView.setSelected(selectName.getKnowledgeID() == item.t.getKnowledgeID());
        }
        // The prefix is added only to a non-empty example, so an item without one renders an empty
        // formula.
        String text = TextUtils.isEmpty(knowledgeExample) ? knowledgeExample : "例题：  " + knowledgeExample;
        tvChapterDes.setLatex(text,false);
    }

    public ExamType.KnowledgeListBean getSelectName() {
        return selectName;
    }

    /**
     * Calls a full rebind so that the previously selected row and the new one both redraw.
     */
    public void setSelectName(ExamType.KnowledgeListBean selectName) {
        this.selectName = selectName;
        notifyDataSetChanged();
    }
    /**
     * Returns -1 when no selection has been set.
     */
    public int getSelectId(){
       return selectName==null?-1:selectName.getKnowledgeID();
    }
}

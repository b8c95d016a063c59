/*
 * Binds exam type cards. Each card has a practice name, a knowledge-point label and a seek bar for
 * choosing how many questions to practise. Moving the bar stores its position in PreferManager,
 * and every bind restores the bar from that stored value. The adapter also keeps the caller's
 * current type, knowledge point and count. When a card's practice type matches the current type
 * and a knowledge point is set, that point's name is shown instead of the list's first entry.
 * Clicks on the type, print and begin views are registered as child clicks, and each view carries
 * the card's seek bar as a tag.
 */
package com.valravia.arithmetic.adapter;

import android.animation.ValueAnimator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.valravia.android.base.adapter.BaseAdapter;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.manager.PreferManager;
import com.valravia.arithmetic.model.ExamType;
import com.valravia.arithmetic.ui.views.RankSeekBar;
import com.valravia.arithmetic.utils.AnimUtils;
import com.valravia.arithmetic.utils.CardUtils;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ExamAdapter extends BaseAdapter<ExamType, BaseViewHolder> {
    private int currentCount;
    private ExamType currentType;
    private ExamType.KnowledgeListBean currentKnowledge;

    public ExamAdapter() {
        super(R.layout.item_exam);

    }

    @Override
    protected void bindView(BaseViewHolder helper, final ExamType item) throws Exception {
        CardUtils.setCardShadowColor((CardView) helper.itemView, ContextCompat.getColor(mContext, R.color.card_shadow_color), ContextCompat.getColor(mContext, R.color.transparent));
        RankSeekBar rankSeekBar = helper.getView(R.id.rv_kousuan);
        // Five fixed choices. The listener stores the position the bar reports, not the number of
        // questions.
        List<String> barData = new ArrayList<>();
        barData.add("10道");
        barData.add("20道");
        barData.add("30道");
        barData.add("60道");
        barData.add("100道");
        rankSeekBar.setTextList(barData);
        TextView tvKousuanExam=helper.getView(R.id.tv_exam_kousuan);
        TextView tvKousuanType=helper.getView(R.id.tv_kousuan_type);
        List<ExamType.KnowledgeListBean> knowledgeList = item.getKnowledgeList();
        TextView tvKousuanPrintTv=helper.getView(R.id.tv_kousuan_print);
        tvKousuanExam.setText(item.getPracticeName());
        helper.getView(R.id.ll_exam_kousuan);
        helper.getView(R.id.cs_kousuan_container);
        helper.getView(R.id.cs_kousuan);
        helper.getView(R.id.iv_kousuan_indicator);
        TextView tvExamCount=helper.getView(R.id.tv_exam_count);
        // With no knowledge points, the count controls are hidden and the type label is not set.
        if(knowledgeList==null||knowledgeList.size() == 0){
            tvKousuanPrintTv.setVisibility(View.GONE);
            rankSeekBar.setVisibility(View.GONE);
            tvExamCount.setVisibility(View.GONE);
        }else {
            tvKousuanPrintTv.setVisibility(View.VISIBLE);
            rankSeekBar.setVisibility(View.VISIBLE);
            tvExamCount.setVisibility(View.VISIBLE);

            // A new listener is attached on every bind, so a recycled card reports changes for the
            // item now bound to it.
            rankSeekBar.setOnCheckChangerListener(new RankSeekBar.OnCheckChangerListener() {
                @Override
                public void onCheckChange(int position) {
                    StatisticsManager.onClick(mContext, "5117899612186624");
                    PreferManager.getInstance().setQuestionCount(position);
                }
            });
            // The current knowledge point's name is used only when the card's practice type equals
            // the current type's and a knowledge point has been chosen.
            if (currentType != null && item.getPracticeType() == currentType.getPracticeType() && currentKnowledge != null) {
                tvKousuanType.setText(currentKnowledge.getKnowledgeName());
                rankSeekBar.setBarIndex(currentType.getCount());
            } else {
                // Falls back to the first knowledge point's name. The list is known to be
                // non-empty in this branch because of the check above.
                tvKousuanType.setText(knowledgeList.get(0).getKnowledgeName());
            }
            // Runs after both branches, so the bar ends on the index last saved through
            // PreferManager.
            rankSeekBar.setBarIndex(PreferManager.getInstance().getQuestionCount());
        }
        // The seek bar is tagged on each clickable view, so a click handler can read the chosen
        // count from the card that was clicked.
        helper.getView(R.id.tv_kousuan_begin).setTag(R.id.tag_view, rankSeekBar);
        helper.getView(R.id.tv_kousuan_print).setTag(R.id.tag_view, rankSeekBar);
        helper.getView(R.id.tv_kousuan_type).setTag(R.id.tag_view, rankSeekBar);
        helper.addOnClickListener(R.id.tv_kousuan_type, R.id.tv_kousuan_print, R.id.tv_kousuan_begin);
    }
    private View mContainer;
    private View mContentView;
    private View mIndicator;
    /**
     * Toggles a container's height with a 500 ms animation and rotates the indicator 180 degrees
     * to match. If the animator stored in the container's tag is still running, the call returns
     * at once. The animated value runs from 0 up to the measure view's height. If the container is
     * not at its 64dp collapsed height, it shrinks from its current height by that amount;
     * otherwise it grows by it. For example, from the collapsed height with a 200px measure view,
     * it ends at the 64dp height in pixels plus 200.
     */
    private void startAnim(final View linearLayout, View measure, final View indicator) {
        ValueAnimator animator = (ValueAnimator) linearLayout.getTag();
        if (animator != null && animator.isRunning()) {
            return;
        }
        // the collapsed container is 64dp high; anything else counts as expanded
        boolean addAnim = (linearLayout.getLayoutParams().height != ScreenUtil.dip2px(mContext, 64));
        AnimUtils.rotate(indicator, addAnim ? 0 : 180, addAnim ? 180 : 0);
        final int startH = linearLayout.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, measure.getHeight());
        valueAnimator.setDuration(500);
        final boolean finalAddAnim = addAnim;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                if (!finalAddAnim) {
                    linearLayout.getLayoutParams().height = startH + value;
                    linearLayout.requestLayout();
                } else {
                    linearLayout.getLayoutParams().height = startH - value;
                    linearLayout.requestLayout();
                }
            }
        });
        valueAnimator.start();
        // Keeping the animator on the view lets the next call detect that it is still running.
        linearLayout.setTag(valueAnimator);
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public ExamType getCurrentType() {
        return currentType;
    }

    public void setCurrentType(ExamType currentType) {
        this.currentType = currentType;
    }

    public ExamType.KnowledgeListBean getCurrentKnowledge() {
        return currentKnowledge;
    }

    public void setCurrentKnowledge(ExamType.KnowledgeListBean currentKnowledge) {
        this.currentKnowledge = currentKnowledge;
    }

    /**
     * Clears only the knowledge point. The current type and count are kept.
     */
    public void clearCache() {
        currentKnowledge = null;

    }


}

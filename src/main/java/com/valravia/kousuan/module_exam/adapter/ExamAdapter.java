/*
 * Binds practice-type cards, each showing a practice name, a knowledge label, a seek bar for
 * choosing 10 to 100 questions, and type, print and begin buttons. The caller sets currentType and
 * currentKnowledge to decide which knowledge name a matching card shows. The chosen question index
 * is stored in PreferManager and read back on every bind, so all cards share one count. The three
 * buttons go through the item-child click listener, and each carries the seek bar in its tag so
 * the handler can read the chosen index.
 */
package com.valravia.kousuan.module_exam.adapter;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.valravia.android.base.adapter.BaseAdapter;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.AnimUtils;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.utils.CardUtils;
import com.valravia.kousuan.module_exam.R;
import com.valravia.kousuan.module_exam.view.RankSeekBar;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ExamAdapter extends BaseAdapter<ExamType, BaseViewHolder> {

    private int currentCount;
    private ExamType currentType;

    public ExamType.KnowledgeListBean getCurrentKnowledge() {
        return currentKnowledge;
    }

    public void setCurrentKnowledge(ExamType.KnowledgeListBean currentKnowledge) {
        this.currentKnowledge = currentKnowledge;
    }

    private ExamType.KnowledgeListBean currentKnowledge;
    public ExamAdapter() {
        super(R.layout.item_exam);
    }

    @Override
    protected void bindView(BaseViewHolder holder, ExamType item) throws Exception {

        CardUtils.setCardShadowColor((CardView) holder.itemView, ContextCompat.getColor(mContext, R.color.card_shadow_color), ContextCompat.getColor(mContext, R.color.transparent));
        RankSeekBar seekBar = holder.getView(R.id.rv_kousuan);
        // Labels are rebuilt on every bind; their order maps seek bar indexes 0 to 4 onto 10, 20,
        // 30, 60 and 100 questions.
        ArrayList<String> textList = new ArrayList<>();
        textList.add("10道");
        textList.add("20道");
        textList.add("30道");
        textList.add("60道");
        textList.add("100道");
        seekBar.setTextList(textList);
        TextView tvKouSuan = holder.getView(R.id.tv_exam_kousuan);
        TextView tvKouSuanType = holder.getView(R.id.tv_kousuan_type);
        List<ExamType.KnowledgeListBean> examKnowledgeList = item.getKnowledgeList();
        TextView tvPrint = holder.getView(R.id.tv_kousuan_print);
        tvKouSuan.setText(item.getPracticeName());
        View llContainer = holder.getView(R.id.ll_exam_kousuan);
        View csContainer = holder.getView(R.id.cs_kousuan_container);
        View csView = holder.getView(R.id.cs_kousuan);
        View ivIndicator = holder.getView(R.id.iv_kousuan_indicator);

        TextView tvCount = holder.getView(R.id.tv_exam_count);

        // Cards without knowledge points hide print, seek bar and count, but the type and begin
        // buttons below still get tags and click listeners.
        if (examKnowledgeList != null && examKnowledgeList.size()!=0) {
            tvPrint.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind so a recycled holder never keeps an older
            // card's listener. Every change logs a statistics click and saves the index as the
            // shared question count.
            seekBar.setOnCheckChangerListener(new RankSeekBar.OnCheckChangerListener() {
                @Override
                public void onCheckChange(int index) {
                    StatisticsManager.onClick(mContext,"5117899612186624");
                    PreferManager.getInstance().setQuestionCount(index);
                }
            });
            // Only a card of the same practice type as currentType, with a knowledge held, shows
            // that knowledge; every other card falls back to its first knowledge point.
            if (currentType != null && item.getPracticeType() == currentType.getPracticeType() && currentKnowledge != null) {
                tvKouSuanType.setText(currentKnowledge.getKnowledgeName());
                seekBar.setBarIndex(currentType.getCount());
            } else {
                tvKouSuanType.setText(examKnowledgeList.get(0).getKnowledgeName());
            }
            // Applied last, so the stored preference index overrides the index just taken from
            // currentType.
            seekBar.setBarIndex(PreferManager.getInstance().getQuestionCount());
        } else {
            tvPrint.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            tvCount.setVisibility(View.GONE);
        }

        // Each clickable view holds its card's seek bar under tag_view, so a click handler can
        // read the selected count without searching the holder.
        holder.getView(R.id.tv_kousuan_begin).setTag(R.id.tag_view, seekBar);
        holder.getView(R.id.tv_kousuan_print).setTag(R.id.tag_view, seekBar);
        holder.getView(R.id.tv_kousuan_type).setTag(R.id.tag_view, seekBar);

        holder.addOnClickListener(R.id.tv_kousuan_type);
        holder.addOnClickListener(R.id.tv_kousuan_print);
        holder.addOnClickListener(R.id.tv_kousuan_begin);
    }

    /**
     * Toggles a card between collapsed and expanded by animating the container height by the
     * height of csView over 500 ms. The running animator is kept in the container's tag so a
     * repeated call during playback does nothing. A height other than 64dp counts as open and
     * shrinks, while a 64dp container grows; for example, 192px plus a 300px csView ends at 492px.
     */
    private void startAnim(View llContainer, View csView, View ivIndicator) {
        // 是否正在执行动画
        ValueAnimator va = (ValueAnimator)llContainer.getTag();
        if (va != null && va.isRunning()) {
            return;
        }
        // 之后在进行高度判断
        boolean isOpen = llContainer.getLayoutParams().height != ScreenUtil.dip2px(mContext, 64);
        if (isOpen) {
            AnimUtils.rotate(ivIndicator, 0, 180);
        } else {
            AnimUtils.rotate(ivIndicator, 180, 0);
        }
        // The starting height is captured once, so each frame adds or subtracts the animated
        // offset from a fixed base rather than accumulating.
        int containerHeight = llContainer.getHeight();
        ValueAnimator contentAnim = ValueAnimator.ofInt(0, csView.getHeight());
        contentAnim.setDuration(500);
        contentAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int anim = (int)animation.getAnimatedValue();
                if (!isOpen) {
                    llContainer.getLayoutParams().height = containerHeight + anim;
                } else {
                    llContainer.getLayoutParams().height = containerHeight - anim;
                }

                llContainer.requestLayout();
            }
        });
        contentAnim.start();
        // Stored so the next call can find this animator and check isRunning.
        llContainer.setTag(contentAnim);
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

    /**
     * Takes effect only on the next bind; the adapter is not refreshed here.
     */
    public void setCurrentType(ExamType currentType) {
        this.currentType = currentType;
    }

    /**
     * 清除缓存的数据
     */
    public void clearCache() {
        // Only the knowledge is cleared; currentType stays, and matching cards fall back to their
        // first knowledge point.
        currentKnowledge = null;
    }
}

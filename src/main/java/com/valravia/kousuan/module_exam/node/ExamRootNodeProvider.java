/*
 * Draws the first-level exam-type header rows and handles their expanding and collapsing. A full
 * bind sets the title, picks an icon from the practice type, and shapes the card from isExpanded.
 * An expanded card gets square bottom corners and no bottom shadow margin, so it joins the rows
 * beneath it. A collapsed card is rounded on all corners and keeps a 5dp margin. A tap makes the
 * adapter collapse or expand the row with payload 100, and the payload overload then turns the
 * indicator and reshapes the card after a short delay instead of running a full bind.
 */
package com.valravia.kousuan.module_exam.node;

import android.view.View;
import android.widget.ImageView;

import com.valravia.android.base.utils.AnimUtils;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_exam.R;
import com.valravia.library.adapter.base.entity.node.BaseNode;
import com.valravia.library.adapter.base.provider.BaseNodeProvider;
import com.valravia.library.adapter.base.viewholder.BaseViewHolder;
import com.loopeer.shadow.ShadowView;

import java.util.List;

/**
 * 一级
 */
public class ExamRootNodeProvider extends BaseNodeProvider {
    private static final String TAG = "ExamRootNodeProvider";
    /**
     * Shared by all header rows; it becomes true on the first tap and is never reset.
     */
    private boolean mIsClicked;

    public ExamRootNodeProvider() {
        mIsClicked = false;
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.exam_root_node_item;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        ExamType examType = (ExamType) item;
        ShadowView shadowView = (ShadowView) helper.findView(R.id.exam_root_node_container);
        ImageView ivIndicator = (ImageView) helper.findView(R.id.iv_kousuan_indicator);
        // An expanded row also gets its indicator rotated from 0 to -180 degrees.
        if (examType.isExpanded()) {
            shadowView.setCornerRadiusTL(ScreenUtil.dip2px(getContext(), 8));
            shadowView.setCornerRadiusTR(ScreenUtil.dip2px(getContext(), 8));
            shadowView.setCornerRadiusBL(ScreenUtil.dip2px(getContext(), 0));
            shadowView.setCornerRadiusBR(ScreenUtil.dip2px(getContext(), 0));
            shadowView.setShadowMarginBottom(ScreenUtil.dip2px(getContext(), 0));
            AnimUtils.rotate(ivIndicator, 0, -180);
        } else {
            shadowView.setCornerRadiusTL(ScreenUtil.dip2px(getContext(), 8));
            shadowView.setCornerRadiusTR(ScreenUtil.dip2px(getContext(), 8));
            shadowView.setCornerRadiusBL(ScreenUtil.dip2px(getContext(), 8));
            shadowView.setCornerRadiusBR(ScreenUtil.dip2px(getContext(), 8));
            shadowView.setShadowMarginBottom(ScreenUtil.dip2px(getContext(), 5));
        }
        helper.setText(R.id.tv_exam_kousuan, examType.getPracticeName());
        int type = examType.getPracticeType();
        ImageView typeIv = (ImageView) helper.findView(R.id.exam_root_node_title_iv);
        // Practice types 1, 2 and 3 map to the oral-arithmetic, knowledge-application and
        // synchronous-practice icons.
        if (type == 1) {
            typeIv.setImageResource(R.drawable.ic_exam_kousuan);
        } else if (type == 2) {
            typeIv.setImageResource(R.drawable.ic_exam_knowledge_applying);
        } else if (type == 3) {
            typeIv.setImageResource(R.drawable.ic_exam_synchronous_practice);
        }
        Logger.d(TAG, "baseNode11 = " + item);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item, List<?> payloads) {
        ExamType examType = (ExamType) item;
        final ShadowView shadowView = (ShadowView) helper.findView(R.id.exam_root_node_container);
        ImageView ivIndicator = (ImageView) helper.findView(R.id.iv_kousuan_indicator);
        for (Object payload : payloads) {
            if (payload instanceof Integer && (int) payload == 100) {
                if (examType.isExpanded()) {
                    AnimUtils.rotate(ivIndicator, 0, -180);
                    // When the row expands, the corners are squared 300 ms later, after the
                    // rotation has started.
                    shadowView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shadowView.setCornerRadiusTL(ScreenUtil.dip2px(getContext(), 8));
                            shadowView.setCornerRadiusTR(ScreenUtil.dip2px(getContext(), 8));
                            shadowView.setCornerRadiusBL(ScreenUtil.dip2px(getContext(), 0));
                            shadowView.setCornerRadiusBR(ScreenUtil.dip2px(getContext(), 0));
                            shadowView.setShadowMarginBottom(ScreenUtil.dip2px(getContext(), 0));
                        }
                    }, 300);
                } else {
                    // When the row collapses, the corners are rounded again after 100 ms.
                    shadowView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shadowView.setCornerRadiusTL(ScreenUtil.dip2px(getContext(), 8));
                            shadowView.setCornerRadiusTR(ScreenUtil.dip2px(getContext(), 8));
                            shadowView.setCornerRadiusBL(ScreenUtil.dip2px(getContext(), 8));
                            shadowView.setCornerRadiusBR(ScreenUtil.dip2px(getContext(), 8));
                            shadowView.setShadowMarginBottom(ScreenUtil.dip2px(getContext(), 5));
                        }
                    }, 100);
                    // Before any tap the three-argument rotate call is used; once a header has
                    // been tapped, the two-argument one is used.
                    if (!mIsClicked) {
                        AnimUtils.rotate(ivIndicator, -180, 0, 0);
                    } else {
                        AnimUtils.rotate(ivIndicator, -180, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        // Set before the adapter call, so the payload binds that follow the tap take the
        // two-argument rotate path.
        mIsClicked = true;
        ExamType entity = (ExamType) data;
        if (entity.isExpanded()) {
            // Both calls pass 100 as the last argument, which is the payload value the payload
            // overload of convert checks for.
            getAdapter().collapse(position, true, true, 100);
        } else {
            getAdapter().expandAndCollapseOther(position, false, true, true, true, 100);
        }
        Logger.d(TAG, "baseNode22 = " + data);
    }
}

/*
 * Supplies the footer row of the node list under view type 4, inflating exam_footer_node_item and
 * binding no data to it, so the row shows only its layout.
 */
package com.valravia.kousuan.module_exam.node;

import com.valravia.kousuan.module_exam.R;
import com.valravia.library.adapter.base.entity.node.BaseNode;
import com.valravia.library.adapter.base.provider.BaseNodeProvider;
import com.valravia.library.adapter.base.viewholder.BaseViewHolder;

public class ExamFooterProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.exam_footer_node_item;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {

    }

}

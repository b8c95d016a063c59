/*
 * Wraps a footer string as a childless leaf node for a node-based adapter tree. getChildNode
 * returns null.
 */
package com.valravia.kousuan.module_common.model;

import com.valravia.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * 考试结果 footer
 */
public class ExamFooterNode extends BaseNode {
    private String mFooterString;

    public ExamFooterNode(String footerString) {
        mFooterString = footerString;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

}

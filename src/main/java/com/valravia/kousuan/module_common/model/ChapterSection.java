/*
 * Wraps ExamType knowledge points as rows for a sectioned list adapter. One constructor makes an
 * item row, and the other makes a header row carrying the unit name.
 */
package com.valravia.kousuan.module_common.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ChapterSection extends SectionEntity<ExamType.KnowledgeListBean> {

    public ChapterSection(ExamType.KnowledgeListBean t) {
        super(t);
    }

    public ChapterSection(boolean isHeader, String unitName) {
        super(isHeader, unitName);
    }
}

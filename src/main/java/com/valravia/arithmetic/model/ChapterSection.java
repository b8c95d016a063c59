/*
 * Wraps knowledge points as sectioned-list rows: one constructor makes a header row with a title,
 * the other an item row holding a bean.
 */
package com.valravia.arithmetic.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ChapterSection extends SectionEntity<ExamType.KnowledgeListBean> {
    public ChapterSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ChapterSection(ExamType.KnowledgeListBean knowledgeListBean) {
        super(knowledgeListBean);
    }
}

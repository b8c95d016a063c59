/*
 * Groups a unit's name and description with the knowledge points listed under it, reusing
 * ExamType's KnowledgeListBean as the item type.
 */
package com.valravia.arithmetic.model;

import java.util.ArrayList;

/**
 * 章节列表数据
 */
public class Chapter {

    private String unitName;
    private String des;
    /**
     * The setter stores the caller's list itself, so later edits to that list show up here.
     */
    private ArrayList<ExamType.KnowledgeListBean> knowledgeList;

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public ArrayList<ExamType.KnowledgeListBean> getKnowledgeList() {
        return knowledgeList;
    }

    public void setKnowledgeList(ArrayList<ExamType.KnowledgeListBean> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}

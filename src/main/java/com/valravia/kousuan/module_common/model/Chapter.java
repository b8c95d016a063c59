/*
 * Plain holder for one catalogue unit: its name, a description and the ExamType knowledge points
 * it lists. All three are set and read through getters and setters without checks.
 */
package com.valravia.kousuan.module_common.model;

import java.util.ArrayList;

/**
 * 目录节点
 **/

public class Chapter {
    private String unitName;//目录名称
    private ArrayList<ExamType.KnowledgeListBean> knowledgeList;
    private String des; //描述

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
        // Stores the caller's list reference itself, so later changes made through that list are
        // visible here.
        this.knowledgeList = knowledgeList;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}

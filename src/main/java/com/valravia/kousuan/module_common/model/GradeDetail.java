/*
 * Represents a grade choice as a tree: each node has a name, an id and an optional list of child
 * nodes of the same type, which can nest to any depth.
 */
package com.valravia.kousuan.module_common.model;

import com.valravia.android.base.model.BaseItem;

import java.util.List;

public class GradeDetail implements BaseItem{

    /**
     * beanName : 年级
     * beanID : 0
     * childBean : [{"beanName":"三年级","beanID":74,"childBean":[{"beanName":"三年级河南","beanID":75}]},{"beanName":"四年级","beanID":88},
     */

    private String beanName;
    private long beanID;
    private List<GradeDetail> childBean;

    public long getBeanID() {
        return beanID;
    }

    public void setBeanID(int beanID) {
        this.beanID = beanID;
    }

    public String getBeanName() {
        return beanName;
    }

    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    public List<GradeDetail> getChildBean() {
        return childBean;
    }

    public void setChildBean(List<GradeDetail> childBean) {
        this.childBean = childBean;
    }

    /**
     * Returns false when childBean is null or empty, so a leaf can be either; returns true only
     * when there is at least one child.
     */
    public boolean hasChild(){
        return childBean!=null&&childBean.size()>0;
    }

}

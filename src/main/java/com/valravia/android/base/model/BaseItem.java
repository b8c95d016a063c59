package com.valravia.android.base.model;

/**
 * ListView,GridView列表群的接口
 */
public interface BaseItem {
}

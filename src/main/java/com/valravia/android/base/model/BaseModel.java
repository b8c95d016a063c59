package com.valravia.android.base.model;

/**
 * 网络请求数据的基类
 */
public class BaseModel {
}

/*
 * Event categories the SDK records, each tied to a numeric string code from "1" to "6" that
 * getType returns so it can be stored as the event type.
 */
package com.valravia.hubble.sdk.model;

/**
 * 埋点类型
 */
public enum EventType {
    /**
     * 页面浏览
     */
    PAGE("1"),
    /**
     *前端固定事件-单击事件
     */
    CLICK("2"),
    /**
     * 播放事件
     */
    PLAY("3"),
    /**
     * 观察事件
     */
    SHOW("4"),
    /**
     * 前端固定事件-长按事件
     */
    LONG_CLICK("5"),
    /**
     * 页面响应耗时
     */
    PAGE_RESPONSE("6");


    String type;

    EventType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

/*
 * Event object carrying an EventType and an optional typed payload, posted on EventBus;
 * ConfigManager, for example, posts UPDATE_CONFIG with the new config.
 */
package com.valravia.kousuan.module_common.event;

public class BusEvent<T> {
    /**
     * 事件类型定义
     */
    public enum EventType {
        //---------------通用-------------
        GRADE_CHANGE, //班学期
        GRADE_GAME_CHANGE, //游戏
        UPDATE_CONFIG, //配置信息更新
        FEEDBACK_SUCCESS,//反馈成功，回到结果页并弹出弹窗
        FEEDBACK_SUCCESS_HAPPY,//反馈成功，微信分享
        USER_AGREEMENT, //用户同意协议
        USER_DISAGREEMENT, //用户不同意协议
        CANCEL_LOADING,//取消加载，再次显示登录弹窗
    }

    public EventType eventType;
    private T data;

    public BusEvent(EventType type, T data) {
        this.eventType = type;
        this.data = data;
    }

    /**
     * The payload stays null, so getData returns null for events built with this constructor.
     */
    public BusEvent(EventType type) {
        this.eventType = type;
    }

    public EventType getEventType() {
        return eventType;
    }

    public T getData() {
        return data;
    }
}

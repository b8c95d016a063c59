/*
 * Builds a report Message from app info, an event type and parameters, stamping it with the event
 * id and the current time in milliseconds.
 */
package com.valravia.hubble.sdk.utils;

import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.EventType;
import com.valravia.hubble.sdk.model.Message;

import java.util.HashMap;

/**
 * 负责创建上报实体 Message
 */

public class MessageFactory {

    public static Message createMessage(AppInfo appInfo, EventType eventType, String eventId, HashMap<String, String> param) {
        Message message = new Message();
        message.setAppInfo(appInfo);
        if (param == null) {
            param = new HashMap<>();
        }
        // Writes into the caller's own map, so event_id replaces any existing entry and the change
        // is visible to the caller.
        param.put("event_id", eventId);
        message.setEventType(eventType.getType());
        message.setMTime(System.currentTimeMillis());
        message.setParam(param);
        return message;
    }
}

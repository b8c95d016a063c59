/*
 * Generic event made of an EventType tag and an optional payload of type T; the one-argument
 * constructor leaves data null, so getData returns null for events built without a payload.
 */
package com.valravia.arithmetic.event;

public class BusEvent<T> {

    private T data;

    public enum EventType {
        GRADE_CHANGE, FEEDBACK_SUCCESS, USER_AGREEMENT, CANCEL_LOADING
    }

    public EventType eventType;

    public BusEvent(EventType eventType, T data) {
        this.eventType = eventType;
        this.data = data;
    }

    public BusEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public T getData() {
        return this.data;
    }
}

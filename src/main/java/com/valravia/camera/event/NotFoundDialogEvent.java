/*
 * Event object that carries a POSITIVE or NEGATIVE choice in its public eventType field.
 */
package com.valravia.camera.event;

public class NotFoundDialogEvent {
    public enum EventType {
        POSITIVE,
        NEGATIVE
    }

    public EventType eventType;
    public NotFoundDialogEvent(EventType eventType) {
        this.eventType = eventType;
    }
}

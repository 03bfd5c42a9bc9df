/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.extension;

/** An event the host sends to a node's peer. */
public class ExtensionObjectEvent {
    public enum EventType {
        serverPreExecution
    }

    private final EventType eventType;
    private final Object eventData;

    public ExtensionObjectEvent(EventType eventType, Object eventData) {
        this.eventType = eventType;
        this.eventData = eventData;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Object getEventData() {
        return eventData;
    }
}

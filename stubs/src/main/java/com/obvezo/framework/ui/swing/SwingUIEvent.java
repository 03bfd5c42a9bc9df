/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.ui.swing;

/** An event of a node's window, sent to its peer. */
public class SwingUIEvent {
    public enum EventType {
        refresh, apply, validate, controlValueChanged, inputDataModelChanged, menuSelected
    }

    private final EventType eventType;
    private final Object eventData;
    private final ExtensionObjectSwingUI swingUI;

    public SwingUIEvent(EventType eventType, Object eventData, ExtensionObjectSwingUI swingUI) {
        this.eventType = eventType;
        this.eventData = eventData;
        this.swingUI = swingUI;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Object getEventData() {
        return eventData;
    }

    public ExtensionObjectSwingUI getSwingUI() {
        return swingUI;
    }
}

/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.ui.common;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request from a node's window for the host to act. */
public class UICallbackRequest {
    private final String actionName;
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public UICallbackRequest(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}

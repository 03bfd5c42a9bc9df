/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.ui.common.control;

import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.UIElement;

import java.util.Iterator;
import java.util.Map;

/** The elements of a node's window and the node whose properties they edit. */
public class ControlManager {
    private final ExtensionObject propertySetProvider;
    private final Map<String, ? extends UIElement> elements;

    public ControlManager(ExtensionObject propertySetProvider, Map<String, ? extends UIElement> elements) {
        this.propertySetProvider = propertySetProvider;
        this.elements = elements;
    }

    public ExtensionObject getPropertySetProvider() {
        return propertySetProvider;
    }

    public Iterator<String> getUIElementIDs() {
        return elements.keySet().iterator();
    }

    public UIElement getUIElement(String id) {
        return elements.get(id);
    }
}

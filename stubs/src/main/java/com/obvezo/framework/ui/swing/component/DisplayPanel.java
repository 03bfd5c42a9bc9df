/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.ui.swing.component;

import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingUIEvent;

/** A panel of a node's window that takes window events. */
public interface DisplayPanel extends UIElement {
    void onSwingUIEvent(SwingUIEvent event);
}

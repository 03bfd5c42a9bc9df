/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.ui.common.control;

/** Told of changes in a control. */
public interface ControlListener {
    void controlSelectionChanged(ControlEvent event);

    void controlValueChanged(ControlEvent event);
}

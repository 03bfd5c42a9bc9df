/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.ui.common;

/** Panels that the host itself adds to a node's window. */
public enum SystemPanelType {
    annotation
}

/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.ui.swing.control;

/** The host's interactive model viewer; the stand-in has no selection, so no expression. */
public class ModelViewerPanel {
    public String getExpression(int type) {
        return null;
    }
}

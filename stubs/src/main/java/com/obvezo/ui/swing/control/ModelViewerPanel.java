/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.ui.swing.control;

/** The host's interactive model viewer; the stand-in holds the selection expressions it is given. */
public class ModelViewerPanel {
    private final String[] expressions = new String[3];

    public String getExpression(int type) {
        return expressions[type];
    }

    public void setExpression(int type, String expression) {
        expressions[type] = expression;
    }
}

/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.ui.swing.common;

import javax.swing.JMenu;

/** The Tools menu of a node's window. */
public class ToolMenu extends JMenu {
    public ToolMenu(String text) {
        super(text);
    }
}

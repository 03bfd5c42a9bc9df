/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.ui.swing.common;

import javax.swing.ButtonGroup;

/** A group of dialog buttons of which one is selected. */
public class DialogButtonGroup extends ButtonGroup {
}

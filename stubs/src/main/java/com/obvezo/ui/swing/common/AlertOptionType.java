/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.ui.swing.common;

/** The buttons of an alert dialog. */
public enum AlertOptionType {
    OK_CANCEL_OPTION
}

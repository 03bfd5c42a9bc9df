/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.ui.swing.component;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;

/** Something that can be printed. */
public interface PrintableProvider {
    List<Printable> getPrintables(int scope, PageFormat pageFormat);
}

/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.ui.swing;

/** Window services of the host. */
public class FrameworkSwingSupport {
    /** Shows the help of the node; the stand-in prints that help was asked for. */
    public void helpRequested(ExtensionObjectSwingUI swingUI) {
        System.out.println("help requested: " + swingUI.getExtensionObject().getExtensionID());
    }
}

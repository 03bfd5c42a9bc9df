/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ManagedPanelContext;

/** Creates the elements of one panel of a node's window. */
public interface ManagedPanel {
    void initManagedPanel(String panelId, Properties properties, ManagedPanelContext context);

    ManagedUIElement createManagedUIElement(String id);

    void disposeManagedPanel();
}

/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.SystemPanelType;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

import java.awt.Component;

/** A node's window as its plug-in code sees it. */
public interface ExtensionObjectSwingUI {
    ExtensionObject getExtensionObject();

    Object getControlValue(String id);

    void setControlValue(String id, Object value);

    PropertyControl getPropertyControl(String id);

    ManagedPanel getManagedPanel(String id);

    ManagedUIElement getManagedUIElement(String id);

    DisplayPanel getDisplayPanel(String id);

    DisplayPanel getSystemDisplayPanel(SystemPanelType type);

    Component getRootComponent();

    SwingResourceProvider getSwingResourceProvider();

    UICallbackRequest newUICallbackRequest(String actionName, Properties properties);

    /** Asks the host to act; null when the host leaves the request unhandled. */
    Object invokeUICallback(UICallbackRequest request);
}

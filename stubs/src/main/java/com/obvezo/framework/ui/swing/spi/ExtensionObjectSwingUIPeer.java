/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingUIEvent;

/** The plug-in side of a node's window. */
public interface ExtensionObjectSwingUIPeer {
    void initSwingUI(ExtensionObjectSwingUI swingUI, Properties properties, ExtensionObjectSwingUIContext context);

    void disposeSwingUI();

    void handleAction(String actionName, String parameter, Properties properties);

    void onSwingUIEvent(SwingUIEvent event);
}

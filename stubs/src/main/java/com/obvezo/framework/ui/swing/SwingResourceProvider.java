/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.ui.swing;

import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.UISession;

/** Localized labels for a node's window, read from the node's messages. */
public class SwingResourceProvider {
    private final ExtensionObject extensionObject;
    private final UISession session;

    public SwingResourceProvider(ExtensionObject extensionObject, UISession session) {
        this.extensionObject = extensionObject;
        this.session = session;
    }

    public String getString(String key) {
        String text = extensionObject.getLocalizedMessage(key);
        return text == null ? key : text;
    }

    public String getLabel(String key) {
        return getString(key);
    }

    public String getTooltip(String key) {
        return extensionObject.getLocalizedMessage(key + ".TOOLTIP");
    }

    public String getDescription(String key) {
        return extensionObject.getLocalizedMessage(key + ".DESCRIPTION");
    }

    /** The key code of the label's first letter. */
    public Integer getAccessKey(String key) {
        String label = getLabel(key);
        return label.isEmpty() ? null : Integer.valueOf(Character.toUpperCase(label.charAt(0)));
    }

    public UISession getUISession() {
        return session;
    }
}

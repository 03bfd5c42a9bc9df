/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;

/** A node as its plug-in code sees it. */
public interface ExtensionObject {
    String getExtensionID();

    Object getProperty(String name);

    void setProperty(String name, Object value);

    Properties getProperties();

    Container getContainer(String name);

    String getLocalizedMessage(String key);

    String getLocalizedMessage(String key, Object[] arguments);
}

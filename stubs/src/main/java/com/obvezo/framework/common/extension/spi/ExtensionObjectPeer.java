/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;

/** The plug-in side of a node. */
public interface ExtensionObjectPeer {
    void initExtensionObject(ExtensionObject extensionObject, Properties properties, ExtensionObjectContext context);

    void disposeExtensionObject();

    void onExtensionObjectEvent(ExtensionObjectEvent event);
}

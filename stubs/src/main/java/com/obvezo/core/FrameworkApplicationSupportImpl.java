/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.core;

import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.core.Properties;

/** Application services of the host, with its application properties. */
public class FrameworkApplicationSupportImpl {
    private final DefaultProperties applicationProperties = new DefaultProperties();

    public Properties getApplicationProperties() {
        return applicationProperties;
    }
}

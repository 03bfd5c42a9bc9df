/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.extension.data.DataModelSupport;

/** Session services offered to nodes. */
public class FrameworkSessionSupport {
    private final DataModelSupport dataModelSupport = new DataModelSupport();

    public DataModelSupport getDataModelSupport() {
        return dataModelSupport;
    }
}

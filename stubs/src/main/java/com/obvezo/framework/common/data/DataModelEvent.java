/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.data;

/** A change of the data model held by a provider. */
public class DataModelEvent {
    private final DataModelProvider provider;

    public DataModelEvent(DataModelProvider provider) {
        this.provider = provider;
    }

    public DataModelProvider getDataModelProvider() {
        return provider;
    }
}

/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.data;

/** Told when the data model of a provider is set. */
public interface DataModelListener {
    void dataModelChanged(DataModelEvent event);
}

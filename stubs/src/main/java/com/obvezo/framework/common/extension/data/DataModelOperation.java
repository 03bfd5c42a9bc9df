/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.extension.data;

import com.obvezo.framework.common.data.DataModel;

/** One change that a node makes to the data model flowing through it. */
public interface DataModelOperation {
    DataModel applyTo(DataModel dataModel);
}

/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.extension;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelProvider;

/** A node of a stream. */
public interface Feature extends ExtensionObject {
    DataModelProvider getInputDataModelProvider();

    DataModel getOutputDataModel();

    Session getSession();

    void setContainer(String name, Container container);
}

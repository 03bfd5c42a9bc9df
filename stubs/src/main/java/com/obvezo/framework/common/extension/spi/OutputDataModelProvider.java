/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.extension.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.data.DataModelOperation;

import java.util.List;

/** A peer that changes the data model flowing through its node. */
public interface OutputDataModelProvider {
    List<DataModelOperation> getDataModelOperations(DataModel inputDataModel, Properties properties)
            throws PaswDataModelException;
}

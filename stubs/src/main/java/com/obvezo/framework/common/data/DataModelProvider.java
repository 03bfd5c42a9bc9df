/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.data;

import java.util.ArrayList;
import java.util.List;

/** Holds a node's input data model and tells its listeners when it is set. */
public class DataModelProvider {
    private DataModel dataModel = new DataModel(new ArrayList<Field>());
    private final List<DataModelListener> listeners = new ArrayList<DataModelListener>();

    public DataModel getDataModel() {
        return dataModel;
    }

    public void addDataModelListener(DataModelListener listener) {
        listeners.add(listener);
    }

    public void setDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
        DataModelEvent event = new DataModelEvent(this);
        for (DataModelListener listener : new ArrayList<DataModelListener>(listeners)) {
            listener.dataModelChanged(event);
        }
    }
}

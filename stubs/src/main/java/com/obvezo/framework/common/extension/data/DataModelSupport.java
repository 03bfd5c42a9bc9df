/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.extension.data;

import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;

import java.util.ArrayList;
import java.util.List;

/** Makes data model operations. */
public class DataModelSupport {
    /** An operation that appends the field to the data model. */
    public DataModelOperation newAddField(String name, Field field) {
        return dataModel -> {
            List<Field> fields = new ArrayList<Field>(dataModel.getFields());
            fields.add(field);
            return new DataModel(fields);
        };
    }
}

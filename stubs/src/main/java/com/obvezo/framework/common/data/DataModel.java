/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An ordered list of fields. */
public class DataModel {
    private final List<Field> fields;

    public DataModel(List<? extends Field> fields) {
        this.fields = new ArrayList<Field>(fields);
    }

    public List<Field> getFields() {
        return Collections.unmodifiableList(fields);
    }

    public int getFieldCount() {
        return fields.size();
    }

    public String getFieldName(int index) {
        return fields.get(index).getFieldName();
    }

    /** Returns the named field, or null. */
    public Field getField(String name) {
        for (Field field : fields) {
            if (field.getFieldName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    public boolean containsField(String name) {
        return getField(name) != null;
    }
}

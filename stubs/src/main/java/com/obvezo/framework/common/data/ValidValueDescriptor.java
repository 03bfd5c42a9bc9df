/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.data;

import java.util.ArrayList;
import java.util.List;

/** The known values of a field. */
public class ValidValueDescriptor {
    private final List<Object> values;

    public ValidValueDescriptor(List<?> values) {
        this.values = new ArrayList<Object>(values);
    }

    public List<Object> getValues() {
        return values;
    }
}

/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.core;

import java.util.List;

/** The values an enumerated property can take. */
public class EnumerationValueDescriptor {
    private final List<CFEnum> values;

    public EnumerationValueDescriptor(List<CFEnum> values) {
        this.values = values;
    }

    public List<CFEnum> getEnumValues() {
        return values;
    }
}

/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.data;

import com.obvezo.framework.common.ExtendedValue;

import java.util.Iterator;

/** Describes a field that a model adds to the data. */
public interface ModelOutputDescriptor {
    boolean containsExtendedValue(ExtendedValue value);

    Iterator<ExtendedValue> extendedValueTypes();

    Object getExtendedValue(ExtendedValue value);

    void setExtendedValue(ExtendedValue key, Object value);

    String getGroupID();

    ModelOutputRole getModelOutputRole();

    RuleFeatureType getRuleFeatureType();

    String getTag();

    String getTargetField();

    Object getValue();
}

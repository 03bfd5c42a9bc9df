/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.data;

/** One field of a data model. */
public interface Field {
    String getFieldName();

    StorageType getFieldStorage();

    MeasurementType getFieldMeasurement();

    RoleType getFieldRole();

    ValidValueDescriptor getValidValueDescriptor();

    ModelOutputDescriptor getModelOutputDescriptor();

    default boolean isMeasureDiscrete() {
        MeasurementType m = getFieldMeasurement();
        return m == MeasurementType.flag || m == MeasurementType.nominal || m == MeasurementType.ordinal;
    }
}

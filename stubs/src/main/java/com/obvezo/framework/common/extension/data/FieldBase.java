/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.extension.data;

import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.ModelOutputDescriptor;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.data.ValidValueDescriptor;

import java.util.ArrayList;
import java.util.List;

/** A field whose attributes are set one by one. */
public class FieldBase implements Field {
    private String name;
    private StorageType storage;
    private MeasurementType measurement;
    private RoleType role = RoleType.none;
    private List<?> values = new ArrayList<Object>();
    private ModelOutputDescriptor modelOutputDescriptor;

    public void setFieldName(String name) {
        this.name = name;
    }

    public void setStorageType(StorageType storage) {
        this.storage = storage;
    }

    public void setMeasurementType(MeasurementType measurement) {
        this.measurement = measurement;
    }

    public void setFieldRole(RoleType role) {
        this.role = role;
    }

    public void setValues(List<?> values) {
        this.values = values;
    }

    public void setModelOutputDescriptor(ModelOutputDescriptor descriptor) {
        this.modelOutputDescriptor = descriptor;
    }

    public String getFieldName() {
        return name;
    }

    public StorageType getFieldStorage() {
        return storage;
    }

    public MeasurementType getFieldMeasurement() {
        return measurement;
    }

    public RoleType getFieldRole() {
        return role;
    }

    public ValidValueDescriptor getValidValueDescriptor() {
        return new ValidValueDescriptor(values);
    }

    public ModelOutputDescriptor getModelOutputDescriptor() {
        return modelOutputDescriptor;
    }
}

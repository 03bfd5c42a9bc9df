/*
 * Holds one model output's role, rule feature type, target field, value, group and tag, all set in
 * the constructor and then only read through getters. No method changes them afterwards, and
 * extended values are never stored.
 */
package com.obvezo.xgboost.as.common;

import com.obvezo.framework.common.ExtendedValue;
import com.obvezo.framework.common.data.ModelOutputDescriptor;
import com.obvezo.framework.common.data.ModelOutputRole;
import com.obvezo.framework.common.data.RuleFeatureType;

import java.util.Iterator;

public class XGBoostModelOutputDescriptor implements ModelOutputDescriptor {

    // The model output role.
    private ModelOutputRole fOutputRole = ModelOutputRole.unknown;

    // The rule feature type.
    private RuleFeatureType fRFType;

    // The target field.
    private String fTarget;

    // The value.
    private Object fValue;

    // The group ID.
    private String fGroup;

    // The tag.
    private String fTag;

    public XGBoostModelOutputDescriptor(ModelOutputRole outputRole, RuleFeatureType ruleFeatureType,
            String target, Object value, String group, String tag) {
        // Every field is assigned from the arguments as given, so the unknown default of the role
        // is always replaced, even by a null argument.
        fOutputRole = outputRole;
        fRFType = ruleFeatureType;
        fTarget = target;
        fValue = value;
        fGroup = group;
        fTag = tag;
    }

    /**
     * No extended values are ever kept, so this reports false for every key, in line with the null
     * from getExtendedValue and the no-op setExtendedValue.
     */
    public boolean containsExtendedValue(ExtendedValue arg) {
        return false;
    }

    /**
     * Returns null rather than an empty iterator, so a caller that iterates the result must test
     * for null first.
     */
    public Iterator<ExtendedValue> extendedValueTypes() {
        return null;
    }

    public Object getExtendedValue(ExtendedValue arg) {
        return null;
    }

    public void setExtendedValue(ExtendedValue arg0, Object arg1) {
        // Extended values are ignored.
    }

    public String getGroupID() {
        return fGroup;
    }

    public ModelOutputRole getModelOutputRole() {
        return fOutputRole;
    }

    public RuleFeatureType getRuleFeatureType() {
        return fRFType;
    }

    public String getTag() {
        return fTag;
    }

    public String getTargetField() {
        return fTarget;
    }

    public Object getValue() {
        return fValue;
    }
}

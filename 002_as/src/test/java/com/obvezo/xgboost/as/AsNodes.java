/*
 * Builds XGBoost-AS test nodes and their input data. node creates a feature from alternating key
 * and value arguments. model gives a three-field data model whose target storage, measure and
 * values vary. start first initialises a peer on the feature and only then sets the input data
 * model, so the peer is already attached when the input arrives.
 */
package com.obvezo.xgboost.as;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

/** Test helper: XGBoost-AS nodes and their input data set up through the stand-in host. */
public class AsNodes {
    public static FeatureImpl node(Object... properties) {
        FeatureImpl feature = new FeatureImpl("as", ResourceBundle.getBundle("com.obvezo.xgboost.as.messages"));
        // Arguments are read in pairs: each even index is a String key and the next one its value.
        // For example, node("a", 1, "b", 2) sets a=1 and b=2. An odd count fails with
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < properties.length; i += 2) {
            feature.setProperty((String) properties[i], properties[i + 1]);
        }
        return feature;
    }

    /** Inputs age and income and a target "segment" with the given storage, measure and known values. */
    public static DataModel model(StorageType storage, MeasurementType measure, String... values) {
        List<FieldBase> fields = new ArrayList<FieldBase>();
        fields.add(field("age", StorageType.integer, MeasurementType.continuous, RoleType.input));
        fields.add(field("income", StorageType.real, MeasurementType.continuous, RoleType.input));
        FieldBase target = field("segment", storage, measure, RoleType.target);
        // With no values given, the target gets an empty value list; the tests use this for a
        // discrete target with no known values.
        target.setValues(Arrays.asList(values));
        fields.add(target);
        return new DataModel(fields);
    }

    private static FieldBase field(String name, StorageType storage, MeasurementType measure, RoleType role) {
        FieldBase field = new FieldBase();
        field.setFieldName(name);
        field.setStorageType(storage);
        field.setMeasurementType(measure);
        field.setFieldRole(role);
        return field;
    }

    /**
     * Returns the same peer, typed as the caller's class, so a test can start it and go on using
     * it in one expression.
     */
    public static <P extends ExtensionObjectPeer> P start(P peer, FeatureImpl feature, DataModel input) {
        peer.initExtensionObject(feature, feature.getProperties(), new ExtensionObjectContext());
        feature.getInputDataModelProvider().setDataModel(input);
        return peer;
    }
}

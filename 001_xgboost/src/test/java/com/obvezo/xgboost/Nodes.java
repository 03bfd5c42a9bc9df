package com.obvezo.xgboost;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;

import java.util.Arrays;
import java.util.ResourceBundle;

/** Test helper: nodes, fields and peers set up through the stand-in host, as the example does. */
public class Nodes {
    /**
     * getBundle fails this class's initialisation if the bundle is not on the test classpath.
     */
    public static final ResourceBundle MESSAGES = ResourceBundle.getBundle("com.obvezo.xgboost.messages");

    /** A node of the given kind with the given properties (name, value, name, value …). */
    public static FeatureImpl node(ResourceBundle messages, Object... properties) {
        // Properties come as name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException. Null values are set as given, which tests use for "no
        // objective".
        FeatureImpl feature = new FeatureImpl("test", messages);
        for (int i = 0; i < properties.length; i += 2) {
            feature.setProperty((String) properties[i], properties[i + 1]);
        }
        return feature;
    }

    public static FieldBase field(String name, StorageType storage, MeasurementType measure, RoleType role,
            String... values) {
        FieldBase field = new FieldBase();
        field.setFieldName(name);
        field.setStorageType(storage);
        field.setMeasurementType(measure);
        field.setFieldRole(role);
        field.setValues(Arrays.asList(values));
        return field;
    }

    /** The usual inputs, age and income, and the given target. */
    public static DataModel model(FieldBase... more) {
        // Inputs always come first, so model(FLAG) gives age, income, churn. copyOf pads the array
        // with nulls that arraycopy then fills.
        FieldBase[] fields = Arrays.copyOf(new FieldBase[] {
                field("age", StorageType.integer, MeasurementType.continuous, RoleType.input),
                field("income", StorageType.real, MeasurementType.continuous, RoleType.input)}, 2 + more.length);
        System.arraycopy(more, 0, fields, 2, more.length);
        return new DataModel(Arrays.asList(fields));
    }

    /** Initializes the peer on the node and sets the input data model, as the host does. */
    public static <P extends ExtensionObjectPeer> P start(P peer, FeatureImpl feature, DataModel input) {
        // The peer is initialised before the data model is set, so it receives the data model
        // event that writes the script and checks the objective.
        peer.initExtensionObject(feature, feature.getProperties(), new ExtensionObjectContext());
        feature.getInputDataModelProvider().setDataModel(input);
        return peer;
    }

    public static void preExecution(ExtensionObjectPeer peer) {
        peer.onExtensionObjectEvent(new ExtensionObjectEvent(ExtensionObjectEvent.EventType.serverPreExecution, peer));
    }
}

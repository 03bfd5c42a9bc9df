/*
 * Checks the tree and linear scoring peers. They read the target's name, measurement and storage
 * from the dataModel.xml saved in the node's Outputs container, add typed output fields, and write
 * a Python scoring script to pythonapply.score_syntax on pre-execution. The score nodes get an
 * input model with no target, so the target is known only from the saved XML. The added helper
 * applies the peer's data model operations in order, as the host would, and reports only the
 * fields that come after the inputs.
 */
package com.obvezo.xgboost;

import static com.obvezo.xgboost.Nodes.field;
import static com.obvezo.xgboost.Nodes.model;
import static com.obvezo.xgboost.Nodes.node;
import static com.obvezo.xgboost.Nodes.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.xgboost.peer.XGBoostLinearScorePeer;
import com.obvezo.xgboost.peer.XGBoostScorePeer;
import com.obvezo.xgboost.util.XGBoostUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScorePeerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The data model XML that the training script saves, with the target's measure and storage. */
    private static String savedModel(String measure, String storage) {
        // Only churn carries the target role. age is an input, and the given measure and storage
        // go straight into the attributes.
        return "<DataModel>\n<Fields>\n<Field name=\"age\" storage=\"integer\" measure=\"continuous\" role=\"input\"/>\n"
                + "<Field name=\"churn\" storage=\"" + storage + "\" measure=\"" + measure + "\" role=\"target\"/>\n"
                + "</Fields>\n</DataModel>\n";
    }

    private FeatureImpl scoreNode(String measure, String storage) throws Exception {
        // Each call gets a fresh temporary folder, so nodes in one test do not share a saved
        // model.
        File outputs = folder.newFolder();
        Files.write(new File(outputs, "dataModel.xml").toPath(), savedModel(measure, storage).getBytes("UTF-8"));
        FeatureImpl feature = node(Nodes.MESSAGES);
        feature.setContainer("Outputs", new Container(outputs));
        return feature;
    }

    /** Applies the peer's operations as the host does and returns the added fields as "name storage measure role". */
    private static List<String> added(ExtensionObjectPeer peer, FeatureImpl feature) throws Exception {
        DataModel input = feature.getInputDataModelProvider().getDataModel();
        // Each operation is applied to the result of the previous one, starting from the unchanged
        // input model.
        DataModel output = input;
        for (DataModelOperation operation : ((OutputDataModelProvider) peer).getDataModelOperations(input,
                feature.getProperties())) {
            output = operation.applyTo(output);
        }
        List<String> fields = new ArrayList<String>();
        // New fields are appended after the inputs, so counting from the input count picks only
        // them. With the two default inputs and two added fields, these are indexes 2 and 3.
        for (int i = input.getFieldCount(); i < output.getFieldCount(); i++) {
            Field f = output.getField(output.getFieldName(i));
            fields.add(f.getFieldName() + " " + f.getFieldStorage() + " " + f.getFieldMeasurement() + " "
                    + f.getModelOutputDescriptor().getModelOutputRole());
        }
        return fields;
    }

    @Test
    public void treeScoreNodeAddsFieldsAndWritesTheScript() throws Exception {
        FeatureImpl feature = scoreNode("flag", "string");
        // model() with no arguments gives just the age and income inputs.
        XGBoostScorePeer peer = start(new XGBoostScorePeer(), feature, model());
        // The predicted-value field copies the saved target's storage and measure, here string and
        // flag. The probability field is always real and continuous in these cases.
        assertEquals(List.of("$XGT-churn string flag predictedValue", "$XGTC-churn real continuous probability"),
                added(peer, feature));
        Nodes.preExecution(peer);
        String script = (String) feature.getProperty("pythonapply.score_syntax");
        // The script begins with the interpreter line and imports, then a messages dictionary
        // built from the resource bundle. It ends by calling startScore().
        assertTrue(script.startsWith("#! /usr/bin/python\nimport modelerpy\nimport xgboostUtils\nmessages = {"));
        assertTrue(script.contains("\"errMsg_field_not_exist\" : 'A field named in the model does not exist in the input data.',"));
        assertTrue(script.endsWith("startScore()\n"));
    }

    @Test
    public void linearScoreNodeAddsFieldsAndWritesTheScript() throws Exception {
        FeatureImpl feature = scoreNode("nominal", "integer");
        XGBoostLinearScorePeer peer = start(new XGBoostLinearScorePeer(), feature, model());
        // The linear peer uses the $XGL and $XGLC prefixes where the tree peer uses $XGT and
        // $XGTC. The integer nominal target is copied the same way.
        assertEquals(List.of("$XGL-churn integer nominal predictedValue", "$XGLC-churn real continuous probability"),
                added(peer, feature));
        Nodes.preExecution(peer);
        assertTrue(((String) feature.getProperty("pythonapply.score_syntax")).contains("scorer = xgboostUtils.XGBoostScore(dm, messages)"));
    }

    @Test
    public void scoreFieldNamesAreNumberedPastTheInputsAndContinuousGivesOne() throws Exception {
        FeatureImpl tree = scoreNode("ordinal", "string");
        XGBoostScorePeer peer = start(new XGBoostScorePeer(), tree,
                model(field("$XGT-churn", StorageType.string, MeasurementType.flag, RoleType.input)));
        // An ordinal target still gets a probability field.
        assertEquals(List.of("$XGT1-churn string ordinal predictedValue", "$XGTC1-churn real continuous probability"),
                added(peer, tree));
        FeatureImpl linear = scoreNode("continuous", "real");
        XGBoostLinearScorePeer linearPeer = start(new XGBoostLinearScorePeer(), linear,
                model(field("$XGL-churn", StorageType.real, MeasurementType.continuous, RoleType.input),
                        field("$XGLC3-churn", StorageType.real, MeasurementType.continuous, RoleType.input)));
        // With a continuous target only the predicted-value field is added. Its number, 4, is one
        // past the 3 in the existing $XGLC3-churn, even though $XGL1-churn is free.
        assertEquals(List.of("$XGL4-churn real continuous predictedValue"), added(linearPeer, linear));
    }

    @Test
    public void savedDataModelParseAndAnEmptyOutputsContainer() throws Exception {
        String xml = savedModel("nominal", "integer").replace("\n", "");
        // The result is ordered name, measure, storage, which differs from savedModel's argument
        // order.
        assertArrayEquals(new String[] {"churn", "nominal", "integer"}, XGBoostUtils.parseDataModelFromModeling(xml));
        // Without a target field every slot is null.
        assertArrayEquals(new String[3], XGBoostUtils.parseDataModelFromModeling(xml.replace("target", "input")));
        FeatureImpl feature = node(Nodes.MESSAGES);
        feature.setContainer("Outputs", new Container(folder.newFolder()));
        // With no dataModel.xml in Outputs, no fields are added.
        assertEquals(List.of(), added(start(new XGBoostScorePeer(), feature, model()), feature));
    }

    @Test
    public void messagesWithQuotesAndBackslashesStayValidPythonStrings() throws Exception {
        FeatureImpl feature = node(new ListResourceBundle() {
            protected Object[][] getContents() {
                // The bundle holds only errMsg_invalid_con, a message containing a single quote, a
                // backslash and double quotes.
                return new Object[][] {{"errMsg_invalid_con", "can't read C:\\data \"x\""}};
            }
        });
        XGBoostScorePeer peer = start(new XGBoostScorePeer(), feature, model());
        Nodes.preExecution(peer);
        String script = (String) feature.getProperty("pythonapply.score_syntax");
        // In the single-quoted Python value, the quote becomes \', the backslash is doubled and
        // each double quote becomes \". A key missing from the bundle, such as
        // errMsg_invalid_data, is written with an empty value.
        assertTrue(script.contains("messages = {\"errMsg_invalid_con\" : 'can\\'t read C:\\\\data \\\"x\\\"',\"errMsg_invalid_data\" : '',"));
    }
}

/*
 * Tests the XGBoost-AS score peer. score starts the peer with a one-file model container, applies
 * its data-model operations in order as the host does, and lists the fields they add. generate
 * then produces the ASL. For a multi-class objective it should be a filterFields over a
 * deriveFields over sparkml:applymodel; for regression it should be the applymodel function alone.
 * score must run first, because it sets the feature and peer fields that generate uses.
 */
package com.obvezo.xgboost.as;

import static com.obvezo.xgboost.as.AsNodes.model;
import static com.obvezo.xgboost.as.AsNodes.node;
import static com.obvezo.xgboost.as.AsNodes.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.json.java.JSONObject;
import com.obvezo.aeintegration.framework.ASPathRelative;
import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.xgboost.as.peer.XGBoostScorePeer;
import com.spss.ae.aslhelpers.AslContainer;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AsScorePeerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FeatureImpl feature;
    private XGBoostScorePeer peer;

    /** Starts a score node and applies its operations as the host does; returns "name storage measure". */
    private List<String> score(String objective, DataModel input) throws Exception {
        File model = folder.newFolder();
        // The model folder holds a single part-00000 file containing an empty JSON object;
        // generate checks that this file gets copied.
        Files.write(new File(model, "part-00000").toPath(), "{}".getBytes("UTF-8"));
        feature = node("xgboost.TargetField", "segment", "xgboost.InputFields", Arrays.asList("age", "income"),
                "xgboost.objectiveType", objective);
        feature.setContainer("model", new Container(model));
        peer = start(new XGBoostScorePeer(), feature, input);
        DataModel output = input;
        // Each operation is applied to the previous operation's output, so the order of operations
        // matters.
        for (DataModelOperation operation : peer.getDataModelOperations(input, feature.getProperties())) {
            output = operation.applyTo(output);
        }
        feature.setOutputDataModel(output);
        List<String> added = new ArrayList<String>();
        // Added fields are read from the input's field count onward, which assumes the operations
        // append fields at the end. For example, 3 input fields and 5 output fields give indices 3
        // and 4.
        for (int i = input.getFieldCount(); i < output.getFieldCount(); i++) {
            Field f = output.getField(output.getFieldName(i));
            added.add(f.getFieldName() + " " + f.getFieldStorage() + " " + f.getFieldMeasurement());
        }
        return added;
    }

    private Map<String, Object> generate() throws Exception {
        AslGenerationContext context = new AslGenerationContext(folder.newFolder());
        AslProgram program = new AslProgram();
        List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
        // preAslGeneration comes before generateAsl. The first registered container must be
        // "model", and its part-00000 file must be present at the container's resolved path.
        peer.preAslGeneration(context, diagnostics);
        AslFunction source = program.createAslFunction("source", new JSONObject(), (AslFunction) null);
        Map<String, Object> map = peer.generateAsl(program, Arrays.asList(source), context, diagnostics).toMap();
        AslContainer model = program.getContainers().get(0);
        assertEquals("model", model.getName());
        assertTrue(new File(context.resolve(new ASPathRelative(model.getPath())), "part-00000").isFile());
        return map;
    }

    @Test
    public void scoreNodeAddsFieldsAndAppliesTheUploadedModel() throws Exception {
        // A nominal target gives a string prediction with a null measure, plus a real continuous
        // probabilities field.
        assertEquals(List.of("$S-prediction string null", "$SC-probabilities real continuous"),
                score("multi", model(StorageType.string, MeasurementType.nominal, "a", "b")));
        // The chain is walked from the outermost function inward: filterFields, then its input
        // deriveFields, then that input's sparkml:applymodel.
        Map<String, Object> filter = generate();
        assertEquals("filterFields", filter.get("name"));
        assertEquals(List.of("age", "income", "segment", "$S-prediction", "$SC-probabilities"),
                ((Map<?, ?>) filter.get("config")).get("fields"));
        Map<?, ?> derive = (Map<?, ?>) ((Map<?, ?>) filter.get("inputs")).get("input");
        assertEquals("deriveFields", derive.get("name"));
        Map<?, ?> derived = (Map<?, ?>) ((List<?>) ((Map<?, ?>) derive.get("config")).get("fields")).get(0);
        assertEquals("$SC-probabilities", derived.get("field"));
        // The derived probabilities field is computed from the raw "$S-probabilities" column with
        // reduceLeft.
        assertTrue(derived.get("expression").toString().startsWith("reduceLeft(x.\"$S-probabilities\", "));
        Map<?, ?> apply = (Map<?, ?>) ((Map<?, ?>) derive.get("inputs")).get("input");
        assertEquals("sparkml:applymodel", apply.get("name"));
        assertEquals("segment", ((Map<?, ?>) apply.get("config")).get("label"));
        assertEquals("model", ((Map<?, ?>) ((List<?>) apply.get("inputContainers")).get(0)).get("name"));
    }

    @Test
    public void theTwoShapesOfTheScoreOutput() throws Exception {
        // An integer flag target with a binary objective gives a real prediction, and the output
        // still ends in filterFields.
        assertEquals(List.of("$S-prediction real continuous", "$SC-probabilities real continuous"),
                score("binary:logistic", model(StorageType.integer, MeasurementType.flag, "0", "1")));
        assertEquals("filterFields", generate().get("name"));
        assertEquals(List.of("$S-prediction real continuous"),
                score("reg:linear", model(StorageType.real, MeasurementType.continuous)));
        Map<String, Object> apply = generate();
        assertEquals("sparkml:applymodel", apply.get("name"));
        assertEquals("source", ((Map<?, ?>) ((Map<?, ?>) apply.get("inputs")).get("input")).get("name"));
    }
}

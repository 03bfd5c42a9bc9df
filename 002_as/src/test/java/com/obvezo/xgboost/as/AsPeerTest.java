/*
 * Tests the XGBoost-AS build peer: the ASL function and containers it generates, its parameter
 * branches per booster, its error on an unusable target, and its resetting of illegal objective
 * and metric choices. It also tests postAslExecution, which puts the downloaded containers onto a
 * generated model node. Each test starts a peer through AsNodes and calls generate, which records
 * the context so that later steps can resolve container paths.
 */
package com.obvezo.xgboost.as;

import static com.obvezo.xgboost.as.AsNodes.model;
import static com.obvezo.xgboost.as.AsNodes.node;
import static com.obvezo.xgboost.as.AsNodes.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.json.java.JSONObject;
import com.obvezo.aeintegration.framework.AslExecutionContext;
import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.aeintegration.framework.ASPathRelative;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.xgboost.as.peer.XGBoostPeer;
import com.spss.ae.aslhelpers.AslContainer;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AsPeerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so the program and diagnostics start empty in
     * every test. Within one test they accumulate across generate calls.
     */
    private final AslProgram program = new AslProgram();
    private final List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
    private AslGenerationContext context;

    /**
     * Gives every property the build peer reads; only the booster, objective and metric vary. The
     * target is "segment" and the inputs are age and income.
     */
    static FeatureImpl build(String booster, String objective, String metric) {
        return node("xgboost.TargetField", "segment", "xgboost.InputFields", Arrays.asList("age", "income"),
                "xgboost.objectiveType", objective, "xgboost.evalMetric", metric, "xgboost.nWorkers", 2,
                "xgboost.numThreadPerTask", 1, "xgboost.useExternalMemory", false, "xgboost.numBoostRound", 10,
                "random_seed", 5, "xgboost.boosterType", booster, "xgboost.treeMethod", "auto",
                "xgboost.maxDepth", 6, "xgboost.minChildWeight", 1.0, "xgboost.maxDeltaStep", 0.0,
                "xgboost.sampleSize", 0.9, "xgboost.eta", 0.3, "xgboost.gamma", 0.0, "xgboost.colsSampleRatio", 1.0,
                "xgboost.colsSampleLevel", 1.0, "xgboost.scalePosWeight", 1.0, "xgboost.lambda", 1.5,
                "xgboost.alpha", 0.5, "xgboost.lambdaBias", 0.25, "xgboost.normalizeType", "tree",
                "xgboost.sampleType", "uniform", "xgboost.rateDrop", 0.1, "xgboost.skipDrop", 0.2);
    }

    /**
     * Each call uses a fresh temporary folder. The context is kept in a field so that a test can
     * resolve container paths after generation.
     */
    private AslFunction generate(XGBoostPeer peer) throws Exception {
        context = new AslGenerationContext(folder.newFolder());
        // The source function has an empty config and no input; the generated function must take
        // it as its input.
        AslFunction source = program.createAslFunction("source", new JSONObject(), (AslFunction) null);
        return peer.generateAsl(program, Arrays.asList(source), context, diagnostics);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(AslFunction function) {
        return (Map<String, Object>) ((Map<String, Object>) function.toMap().get("config")).get("params");
    }

    @Test
    public void buildNodeGeneratesBuildModelOnTheSource() throws Exception {
        FeatureImpl feature = build("gbtree", "binary:logistic", "error");
        AslFunction function = generate(start(new XGBoostPeer(), feature,
                model(StorageType.string, MeasurementType.flag, "y", "n")));
        Map<String, Object> map = function.toMap();
        assertEquals("sparkml:buildmodel", map.get("name"));
        assertEquals("source", ((Map<?, ?>) ((Map<?, ?>) map.get("inputs")).get("input")).get("name"));
        Map<?, ?> config = (Map<?, ?>) map.get("config");
        assertEquals("xgboost", config.get("estimator"));
        assertEquals("segment", config.get("label"));
        assertEquals(List.of("age", "income"), config.get("features"));
        List<String> names = new ArrayList<String>();
        // Every container registered on the program must be an output under tmp/, and they must be
        // created in the order model, json, pi.
        for (AslContainer container : program.getContainers()) {
            assertTrue(container.isOutput());
            assertTrue(container.getPath().startsWith("tmp/"));
            names.add(container.getName());
        }
        assertEquals(List.of("model", "json", "pi"), names);
        Map<String, Object> params = params(function);
        // The node properties map to library parameter names: xgboost.nWorkers to nworkers,
        // random_seed to seed, xgboost.numBoostRound to num_round.
        assertEquals(2, params.get("nworkers"));
        assertEquals("binary:logistic", params.get("objective"));
        assertEquals("error", params.get("eval_metric"));
        assertEquals(5, params.get("seed"));
        assertEquals(10, params.get("num_round"));
        assertTrue(diagnostics.isEmpty());
    }

    @Test
    public void boosterBranchesAndMultiNumClass() throws Exception {
        Map<String, Object> tree = params(generate(start(new XGBoostPeer(), build("gbtree", "multi", "mlogloss"),
                model(StorageType.string, MeasurementType.nominal, "a", "b", "c"))));
        // The stored "multi" objective is sent as multi:softprob. With the three known values a, b
        // and c, num_class is expected to be 4.
        assertEquals("multi:softprob", tree.get("objective"));
        assertEquals(4, tree.get("num_class"));
        assertEquals(6, tree.get("max_depth"));
        assertEquals(0.9, tree.get("subsample"));
        // A tree booster gets the tree parameters such as max_depth and subsample, and none of the
        // dart-only keys.
        assertFalse(tree.containsKey("normalizeType") || tree.containsKey("lambdaBias"));

        Map<String, Object> linear = params(generate(start(new XGBoostPeer(), build("gblinear", "reg:linear", "rmse"),
                model(StorageType.real, MeasurementType.continuous))));
        assertEquals("gblinear", linear.get("booster"));
        assertEquals(List.of(1.5, 0.5, 0.25), List.of(linear.get("lambda"), linear.get("alpha"), linear.get("lambdaBias")));
        // The linear booster gets lambda, alpha and lambdaBias from the node, and no tree keys or
        // num_class.
        assertFalse(linear.containsKey("max_depth") || linear.containsKey("num_class"));

        Map<String, Object> dart = params(generate(start(new XGBoostPeer(), build("dart", "reg:linear", "rmse"),
                model(StorageType.real, MeasurementType.continuous))));
        // Dart receives the four dart keys together with tree_method.
        assertEquals(List.of("tree", "uniform", 0.1, 0.2, "auto"), List.of(dart.get("normalizeType"),
                dart.get("sampleType"), dart.get("rateDrop"), dart.get("skipDrop"), dart.get("tree_method")));
    }

    @Test
    public void discreteTargetWithNoValuesGivesAnErrorAndNoFunction() throws Exception {
        // A nominal target with no known values cannot give num_class. The result is a null
        // function, one error naming the target and no containers.
        AslFunction function = generate(start(new XGBoostPeer(), build("gbtree", "multi", "mlogloss"),
                model(StorageType.string, MeasurementType.nominal)));
        assertNull(function);
        assertEquals(1, diagnostics.size());
        assertEquals(Diagnostic.Severity.ERROR, diagnostics.get(0).getSeverity());
        assertTrue(diagnostics.get(0).getMessage().contains("segment"));
        assertTrue(program.getContainers().isEmpty());
    }

    @Test
    public void objectiveAndMetricAreResetWhenIllegal() {
        FeatureImpl feature = build("gbtree", "reg:gamma", "rmse");
        start(new XGBoostPeer(), feature, model(StorageType.string, MeasurementType.flag, "y", "n"));
        // Starting the peer leaves reg:gamma in place even though it does not fit a flag target;
        // the reset below comes with the next data-model change.
        assertEquals("reg:gamma", feature.getProperty("xgboost.objectiveType"));
        feature.getInputDataModelProvider().setDataModel(model(StorageType.string, MeasurementType.flag, "y", "n"));
        assertEquals(List.of("binary:logistic", "error"), List.of(feature.getProperty("xgboost.objectiveType"),
                feature.getProperty("xgboost.evalMetric")));
        // a legal objective with a metric that does not match it: the metric is reset
        feature.setProperty("xgboost.evalMetric", "rmse");
        feature.getInputDataModelProvider().setDataModel(model(StorageType.string, MeasurementType.flag, "y", "n"));
        assertEquals(List.of("binary:logistic", "error"), List.of(feature.getProperty("xgboost.objectiveType"),
                feature.getProperty("xgboost.evalMetric")));
        // no objective yet: checked on the first event
        FeatureImpl fresh = build("gbtree", "", "");
        start(new XGBoostPeer(), fresh, model(StorageType.string, MeasurementType.ordinal, "a", "b"));
        assertEquals(List.of("multi", "mlogloss"), List.of(fresh.getProperty("xgboost.objectiveType"),
                fresh.getProperty("xgboost.evalMetric")));
        // nothing stored at all: the same
        FeatureImpl unset = build("gbtree", null, null);
        start(new XGBoostPeer(), unset, model(StorageType.real, MeasurementType.continuous));
        assertEquals(List.of("reg:linear", "rmse"), List.of(unset.getProperty("xgboost.objectiveType"),
                unset.getProperty("xgboost.evalMetric")));
    }

    @Test
    public void postExecutionSetsTheDownloadedContainersOnTheModel() throws Exception {
        FeatureImpl feature = build("gbtree", "multi", "merror");
        XGBoostPeer peer = start(new XGBoostPeer(), feature, model(StorageType.string, MeasurementType.nominal, "a", "b"));
        // Generation must run first, so that the containers exist with their paths.
        generate(peer);
        for (AslContainer container : program.getContainers()) {
            // For each container, its relative path is resolved inside the generation context, and
            // a one-byte file named after the container is written there.
            File written = context.resolve(new ASPathRelative(container.getPath()));
            written.mkdirs();
            Files.write(new File(written, container.getName() + ".out").toPath(), new byte[] {1});
        }
        FeatureImpl generated = node();
        // The generated model node is the only feature handed over. It should receive one
        // container per output, plus the input fields and objective copied from the build node.
        peer.postAslExecution(new AslExecutionContext(context, Arrays.<Feature>asList(generated)), diagnostics);
        for (String name : new String[] {"model", "json", "pi"}) {
            Iterator<?> keys = generated.getContainer(name).getKeyIterator();
            // Only the first key of each container is checked.
            assertTrue(keys.next().toString().endsWith(name + ".out"));
        }
        assertEquals(List.of("age", "income"), generated.getProperty("xgboost.InputFields"));
        assertEquals("multi", generated.getProperty("xgboost.objectiveType"));
    }
}

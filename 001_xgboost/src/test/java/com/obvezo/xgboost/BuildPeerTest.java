/*
 * Checks that the tree and linear build peers turn a node's properties and its target field into a
 * Python training script, stored in pythonbuild.build_syntax, and that they pick, keep or reset
 * the objective. Each test builds a node with tree or linear and starts a peer on it with
 * Nodes.start, which initialises the peer and then sets the input data model. Some tests also fire
 * the pre-execution event before reading the script. The three target fields share one name and
 * differ only in storage and measurement, so each objective rule can be run against a flag, a
 * nominal and a continuous target.
 */
package com.obvezo.xgboost;

import static com.obvezo.xgboost.Nodes.field;
import static com.obvezo.xgboost.Nodes.model;
import static com.obvezo.xgboost.Nodes.node;
import static com.obvezo.xgboost.Nodes.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.xgboost.peer.XGBoostLinearPeer;
import com.obvezo.xgboost.peer.XGBoostPeer;

import java.util.Arrays;

import org.junit.Test;

public class BuildPeerTest {
    /**
     * Each field is named churn to match the xgboost.TargetField value used by both node builders,
     * so the peer takes it as the target.
     */
    private static final FieldBase FLAG = field("churn", StorageType.string, MeasurementType.flag, RoleType.target, "y", "n");
    private static final FieldBase NOMINAL = field("churn", StorageType.string, MeasurementType.nominal, RoleType.target);
    private static final FieldBase CONTINUOUS = field("churn", StorageType.real, MeasurementType.continuous, RoleType.target);

    /**
     * objective, isAuto and objectiveAll are the three inputs to the objective choice.
     * earlyStopping decides whether the node's rounds and ratio, 3 and 0.25, reach the script.
     */
    private static FeatureImpl tree(String objective, boolean isAuto, String objectiveAll, boolean earlyStopping) {
        return node(Nodes.MESSAGES, "xgboost.TargetField", "churn", "xgboost.InputFields", Arrays.asList("age", "income"),
                "xgboost.objectiveType", objective, "isAuto", isAuto, "xgboost.objectiveAll", objectiveAll,
                "xgboost.treeMethod", "hist", "xgboost.maxDepth", 4, "xgboost.minChildWeight", 1.5,
                "xgboost.maxDeltaStep", 0.0, "xgboost.numBoostRound", 12, "xgboost.earlyStoping", earlyStopping,
                "xgboost.earlyStoppingRounds", 3, "xgboost.evaluationDataRatio", 0.25, "random_seed", 7,
                "xgboost.sampleSize", 0.8, "xgboost.eta", 0.1, "xgboost.gamma", 0.5, "xgboost.colsSampleRatio", 0.9,
                "xgboost.colsSampleLevel", 0.7, "xgboost.lambda", 2.0, "xgboost.alpha", 0.3,
                "xgboost.scalePosWeight", 1.0, "xgboost.useHPO", true);
    }

    /**
     * The cast is needed because node properties are held as Object.
     */
    private static String script(FeatureImpl feature) {
        return (String) feature.getProperty("pythonbuild.build_syntax");
    }

    @Test
    public void treeNodeWritesTheTrainingScript() {
        // An empty objective with isAuto set leaves the choice to the target's measurement.
        FeatureImpl feature = tree("", true, "auto", true);
        XGBoostPeer peer = start(new XGBoostPeer(), feature, model(FLAG));
        // The script is cleared first because the data model event in start already writes one.
        // The assertions then see only what the pre-execution event writes.
        feature.setProperty("pythonbuild.build_syntax", "");
        Nodes.preExecution(peer);
        String script = script(feature);
        // The input list is written as a Python list with no spaces after the commas, directly
        // after the target line.
        assertTrue(script.contains("target = 'churn'\ninputList = ['age','income']\n"));
        for (String line : new String[] {"param['objective'] = 'binary:logistic'", "param['eta'] = 0.1",
                "param['max_depth'] = 4", "param['min_child_weight'] = 1.5", "param['subsample'] = 0.8",
                "param['tree_method'] = 'hist'", "param['seed'] = 7", "num_round = 12", "useHPO = True",
                "early_stopping_rounds = 3", "evaluation_data_ratio = 0.25"}) {
            // Appending the newline makes each check match up to the end of a line, so "num_round
            // = 12" cannot pass on a longer value. Passing the line as the message names the
            // missing line on failure.
            assertTrue(line, script.contains(line + "\n"));
        }
        // The inferred objective is also written back to the node's property, not only to the
        // script.
        assertEquals("binary:logistic", feature.getProperty("xgboost.objectiveType"));
    }

    @Test
    public void earlyStoppingOffWritesTheDefaults() {
        FeatureImpl feature = tree("reg:linear", false, "auto", false);
        start(new XGBoostPeer(), feature, model(CONTINUOUS));
        // With early stopping off, the script carries 0 rounds and a 0.3 ratio instead of the
        // node's 3 and 0.25.
        assertTrue(script(feature).contains("early_stopping_rounds = 0\nevaluation_data_ratio = 0.3\n"));
    }

    @Test
    public void objectiveFollowsTheTargetWhenAuto() {
        // Auto with a continuous target gives reg:linear. Auto with a nominal target gives
        // multi:softmax in the script. A concrete objectiveAll such as reg:gamma wins over auto.
        // With isAuto false, the stored reg:tweedie is used as is.
        assertTrue(script(startTree(tree("", true, "auto", true), CONTINUOUS)).contains("param['objective'] = 'reg:linear'"));
        assertTrue(script(startTree(tree("", true, "auto", true), NOMINAL)).contains("param['objective'] = 'multi:softmax'"));
        assertTrue(script(startTree(tree("", true, "reg:gamma", true), CONTINUOUS)).contains("param['objective'] = 'reg:gamma'"));
        assertTrue(script(startTree(tree("reg:tweedie", false, "auto", true), CONTINUOUS))
                .contains("param['objective'] = 'reg:tweedie'"));
    }

    /**
     * The feature is returned so a call can be chained straight into script or getProperty.
     */
    private static FeatureImpl startTree(FeatureImpl feature, FieldBase target) {
        start(new XGBoostPeer(), feature, model(target));
        return feature;
    }

    @Test
    public void illegalObjectiveIsResetOnTheDataModelEvent() {
        // a loaded objective is kept on the first event, then checked on every later one
        FeatureImpl feature = tree("reg:gamma", false, "auto", true);
        start(new XGBoostPeer(), feature, model(FLAG));
        // The first event keeps reg:gamma even though it does not suit a flag target.
        assertEquals("reg:gamma", feature.getProperty("xgboost.objectiveType"));
        feature.getInputDataModelProvider().setDataModel(model(FLAG));
        // Later events reset an objective that does not fit the target: flag gives
        // binary:logistic, nominal gives multi and continuous gives reg:linear. The stored value
        // for a nominal target is multi, while the script writes multi:softmax.
        assertEquals("binary:logistic", feature.getProperty("xgboost.objectiveType"));
        feature.getInputDataModelProvider().setDataModel(model(NOMINAL));
        assertEquals("multi", feature.getProperty("xgboost.objectiveType"));
        feature.getInputDataModelProvider().setDataModel(model(CONTINUOUS));
        assertEquals("reg:linear", feature.getProperty("xgboost.objectiveType"));
        feature.setProperty("xgboost.objectiveType", "count:poisson");
        feature.getInputDataModelProvider().setDataModel(model(CONTINUOUS));
        // count:poisson suits a continuous target, so it survives the next event.
        assertEquals("count:poisson", feature.getProperty("xgboost.objectiveType"));
        // no objective stored: set from the target on the first event, by either peer
        assertEquals("multi", startTree(tree(null, false, "auto", true), NOMINAL).getProperty("xgboost.objectiveType"));
        FeatureImpl linear = linear(null);
        start(new XGBoostLinearPeer(), linear, model(FLAG));
        assertEquals("binary:logistic", linear.getProperty("xgboost.objectiveType"));
    }

    /**
     * The linear node keeps its own settings under xgboost.linear.* keys. It shares the target,
     * inputs, objective, round count and seed keys with the tree node.
     */
    private static FeatureImpl linear(String objective) {
        return node(Nodes.MESSAGES, "xgboost.TargetField", "churn", "xgboost.InputFields", Arrays.asList("age", "income"),
                "xgboost.objectiveType", objective, "xgboost.linear.objectiveAll", "auto", "xgboost.linear.lambda", 0.5,
                "xgboost.linear.alpha", 0.1, "xgboost.linear.lambdaBias", 0.2, "xgboost.numBoostRound", 8,
                "random_seed", 3, "xgboost.linear.useHPO", false);
    }

    @Test
    public void linearNodeWritesTheGblinearScript() {
        // The stored reg:linear with a nominal target is expected to come out as multi:softmax.
        FeatureImpl feature = linear("reg:linear");
        XGBoostLinearPeer peer = start(new XGBoostLinearPeer(), feature, model(NOMINAL));
        feature.setProperty("pythonbuild.build_syntax", "");
        Nodes.preExecution(peer);
        String script = script(feature);
        // Unlike the tree parameters, lambda, alpha and lambda_bias are written as quoted strings.
        // nthread = 1 appears even though the node sets no thread count, and a false useHPO
        // becomes Python False.
        for (String line : new String[] {"param['booster'] = 'gblinear'", "param['objective'] = 'multi:softmax'",
                "param['lambda'] = '0.5'", "param['alpha'] = '0.1'", "param['lambda_bias'] = '0.2'",
                "param['seed'] = 3", "param['nthread'] = 1", "num_round = 8", "useHPO = False",
                "inputList = ['age','income']"}) {
            assertTrue(line, script.contains(line + "\n"));
        }
    }

    @Test
    public void linearObjectiveIsInferredOnlyFromRegLinearAndAuto() {
        FeatureImpl flag = linear("reg:linear");
        start(new XGBoostLinearPeer(), flag, model(FLAG));
        // reg:linear is treated like auto, so a flag target turns it into binary:logistic.
        assertTrue(script(flag).contains("param['objective'] = 'binary:logistic'"));
        FeatureImpl kept = linear("reg:gamma");
        start(new XGBoostLinearPeer(), kept, model(CONTINUOUS));
        assertTrue(script(kept).contains("param['objective'] = 'reg:gamma'"));
        // Any other stored objective is kept as it is, and no reg:linear is written anywhere in
        // the script.
        assertFalse(script(kept).contains("reg:linear"));
    }
}

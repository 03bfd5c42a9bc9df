/*
 * Builds the text of a Python script that trains a tree-based XGBoost model. The constructor reads
 * tree, sampling, regularization and early-stopping settings from the node's Properties, and
 * builds the quoted input list without the partition field. It may also replace the objective
 * based on eo's automatic settings. generatePythonScript writes those values as module-level
 * Python assignments plus a startBuild function that receives them as arguments. startBuild hands
 * training to xgboostUtils.modelBuilding, so the training steps live in the Python helper module
 * rather than in this template.
 */
package com.obvezo.xgboost.common;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.xgboost.util.XGBoostUtils;

import java.util.List;

public class ModelScriptObject {
    /**
     * Newline and tab prefixes; the tab count on each emitted line sets its Python block depth.
     */
    private static String C_ENTER = "\n";
    private static String C_TAB_1 = "\t";
    private static String C_TAB_2 = "\t\t";
    private static String C_TAB_3 = "\t\t\t";

    private String target = null;
    private String inputs = null;
    private String tree_method = null;
    private Integer max_depth = null;
    private Double min_child_weight = null;
    private Double max_delta_step = null;
    private Integer num_boost_round = null;
    private String objective = null;
    private Integer seed = null;

    /**
     * Defaults used when early stopping is off or its switch is absent: 0 rounds and 30 percent
     * evaluation data. The constructor overwrites both only when the switch is true.
     */
    private Integer early_stopping_rounds = 0;
    private Double evaluation_data_ratio = 0.3;

    private Double subSample = null;
    private Double eta = null;
    private Double gamma = null;
    private Double colsample_bytree = null;
    private Double colsample_bylevel = null;
    private Double lambda = null;
    private Double alpha = null;
    private Double scale_pos_weight = null;

    private String messagesDict = null;
    private Boolean useHPO = null;

    /**
     * partition names an input field to drop from inputList, or null to keep all of them. The
     * casts throw ClassCastException if a property holds another type.
     */
    public ModelScriptObject(Properties properties, ExtensionObject eo,
                             String partition) {
        target = String.valueOf(properties.getProperty("xgboost.TargetField"));
        @SuppressWarnings("unchecked")
        List<String> inputsList = (List<String>) properties
                .getProperty("xgboost.InputFields");
        inputs = "";
        if (inputsList.size() != 0) {

            // Builds the list body the same way as the linear script: after trimming, inputs [age,
            // region] give 'age' with partition region and 'age','region' with partition null.
            for (String input : inputsList) {
                if (partition != null && input.equals(partition)) {
                    continue;
                }
                inputs = inputs + "'" + XGBoostUtils.escapePython(input) + "',";
            }
            // Cuts the trailing comma. When every input was the partition field nothing was
            // appended, so inputs stays empty and the script gets inputList = [].
            if (inputs.length() != 0) {
                inputs = inputs.substring(0, inputs.length() - 1);
            }
        }

        tree_method = String.valueOf(properties
                .getProperty("xgboost.treeMethod"));

        max_depth = (Integer) properties.getProperty("xgboost.maxDepth");

        min_child_weight = (Double) properties
                .getProperty("xgboost.minChildWeight");

        max_delta_step = (Double) properties
                .getProperty("xgboost.maxDeltaStep");

        num_boost_round = (Integer) properties
                .getProperty("xgboost.numBoostRound");

        // The key is spelled earlyStoping, as the properties define it. The rounds and ratio are
        // read only if the key exists and holds true.
        if (properties.containsProperty("xgboost.earlyStoping")) {
            boolean earlyStopping = (Boolean) properties
                    .getProperty("xgboost.earlyStoping");
            if (earlyStopping) {
                early_stopping_rounds = (Integer) properties.getProperty("xgboost.earlyStoppingRounds");
                evaluation_data_ratio = (Double) properties.getProperty("xgboost.evaluationDataRatio");
            }
        }

        seed = (Integer) properties.getProperty("random_seed");

        subSample = (Double) properties.getProperty("xgboost.sampleSize");

        eta = (Double) properties.getProperty("xgboost.eta");

        gamma = (Double) properties.getProperty("xgboost.gamma");

        colsample_bytree = (Double) properties
                .getProperty("xgboost.colsSampleRatio");

        colsample_bylevel = (Double) properties
                .getProperty("xgboost.colsSampleLevel");

        lambda = (Double) properties.getProperty("xgboost.lambda");

        alpha = (Double) properties.getProperty("xgboost.alpha");

        scale_pos_weight = (Double) properties
                .getProperty("xgboost.scalePosWeight");

        // Read with a String cast; the auto branches below may replace it.
        objective = (String) properties.getProperty("xgboost.objectiveType");
        messagesDict = XGBoostUtils.getAllLocalMessage(eo);

        useHPO = (Boolean) properties
                .getProperty("xgboost.useHPO");

        // When eo's isAuto is true and objectiveAll is auto, the target field's measure in the
        // input data model picks the objective. DEFAULT matches no case and keeps
        // xgboost.objectiveType. This branch requires eo to be a FeatureImpl.
        if (eo.getProperty("isAuto").toString().equals("true") && (eo.getProperty("xgboost.objectiveAll").toString().equals("auto"))) {
            DataModel dm = ((FeatureImpl) eo).getInputDataModelProvider().getDataModel();
            ObjectiveTypes oType = XGBoostUtils.getFieldMeasureFromDM(XGBoostUtils.getMeasureFromDataModel(dm, target));
            switch (oType.name()) {
                case "LINEAR":
                    objective = "reg:linear";
                    break;
                case "FLAG":
                    objective = "binary:logistic";
                    break;
                case "MULTI":
                    objective = "multi";
                    break;
            }

        }else if (eo.getProperty("isAuto").toString().equals("true") && !(eo.getProperty("xgboost.objectiveAll").toString().equals("auto"))){
            objective  = properties.getProperty("xgboost.objectiveAll").toString();
        }
    }

    /**
     * Emits imports, module-level values, the param dict, a startBuild function and its call, in
     * that order. startBuild takes every value it needs as a parameter rather than reading
     * globals.
     */
    public String generatePythonScript() {
        String result = "";
        result = result + "import xgboost as xgb" + ModelScriptObject.C_ENTER;
        result = result + "import modelerpy" + ModelScriptObject.C_ENTER;
        result = result + "import xgboostUtils" + ModelScriptObject.C_ENTER;
        result = result + "import os" + ModelScriptObject.C_ENTER;
        result = result + "import matplotlib" + ModelScriptObject.C_ENTER;
        result = result + "matplotlib.use(\"Agg\")" + ModelScriptObject.C_ENTER;
        result = result + "import numpy as np" + ModelScriptObject.C_ENTER;
        result = result + "import matplotlib.pyplot as plt"
                + ModelScriptObject.C_ENTER;
        result = result + "from io import BytesIO" + ModelScriptObject.C_ENTER;
        result = result + "target = '" + XGBoostUtils.escapePython(target) + "'"
                + ModelScriptObject.C_ENTER;
        result = result + "inputList = [" + inputs + "]"
                + ModelScriptObject.C_ENTER + ModelScriptObject.C_ENTER;
        result = result + "messages = {" + messagesDict + "}"
                + ModelScriptObject.C_ENTER + ModelScriptObject.C_ENTER;
        result = result + "# prepare data" + ModelScriptObject.C_ENTER;
        result = result + "dm = modelerpy.getDataModel()"
                + ModelScriptObject.C_ENTER + ModelScriptObject.C_ENTER;
        result = result + "# setup parameters for xgboost" + ModelScriptObject.C_ENTER;
        result = result + "param = {}" + ModelScriptObject.C_ENTER;
        // utilized the objective function type
        if(this.objective.equals("multi")){
            result = result + "param['objective'] = 'multi:softmax'" + ModelScriptObject.C_ENTER;
        }else {
            result = result + "param['objective'] = '" + this.objective + "'" + ModelScriptObject.C_ENTER;
        }

        // setting for 'booster tree'
        result = result + "param['eta'] = " + this.eta + ModelScriptObject.C_ENTER;
        result = result + "param['gamma'] = " + this.gamma + ModelScriptObject.C_ENTER;
        result = result + "param['max_depth'] = " + this.max_depth + ModelScriptObject.C_ENTER;
        result = result + "param['min_child_weight'] = " + this.min_child_weight + ModelScriptObject.C_ENTER;
        result = result + "param['max_delta_step'] = " + this.max_delta_step + ModelScriptObject.C_ENTER;
        result = result + "param['subsample'] = " + this.subSample + ModelScriptObject.C_ENTER;
        result = result + "param['colsample_bytree'] = " + this.colsample_bytree + ModelScriptObject.C_ENTER;
        result = result + "param['colsample_bylevel'] = " + this.colsample_bylevel + ModelScriptObject.C_ENTER;
        result = result + "param['lambda'] = " + this.lambda + ModelScriptObject.C_ENTER;
        result = result + "param['alpha'] = " + this.alpha + ModelScriptObject.C_ENTER;
        result = result + "param['tree_method'] = '" + this.tree_method + "'" + ModelScriptObject.C_ENTER;
        result = result + "param['scale_pos_weight'] = " + this.scale_pos_weight + ModelScriptObject.C_ENTER;

        // setting create reproducible results
        result = result + "param['seed'] = " + this.seed + ModelScriptObject.C_ENTER;

        result = result + "param['silent'] = 1" + ModelScriptObject.C_ENTER
                + ModelScriptObject.C_ENTER;

        // number of boosted rounds
        result = result + "num_round = " + this.num_boost_round
                + ModelScriptObject.C_ENTER + ModelScriptObject.C_ENTER;

        // number of boosted rounds for early stopping
        result = result + "early_stopping_rounds = " + this.early_stopping_rounds
                + ModelScriptObject.C_ENTER;

        // treat this ratio as a evaluation dataset
        result = result + "evaluation_data_ratio = " + this.evaluation_data_ratio
                + ModelScriptObject.C_ENTER;

        // Converts the Java Boolean into a Python True or False literal.
        if (this.useHPO) {
            result = result + "useHPO = True" + ModelScriptObject.C_ENTER
                    + ModelScriptObject.C_ENTER;
        } else {
            result = result + "useHPO = False" + ModelScriptObject.C_ENTER
                    + ModelScriptObject.C_ENTER;
        }

        // The startBuild parameters mirror the module-level names, and the final call passes them
        // in the same order. Adding a setting means updating the signature, the modelBuilding call
        // and the final call together.
        result = result
                + "def startBuild(param, messages, useHPO, inputList, target, num_round, "
                + "early_stopping_rounds, evaluation_data_ratio):"
                + ModelScriptObject.C_ENTER;
        result = result + C_TAB_1 + "try:" + ModelScriptObject.C_ENTER;
        result = result + C_TAB_2
                + "if modelerpy.isComputeDataModelOnly():"
                + ModelScriptObject.C_ENTER;
        // In data-model-only mode the input data model passes through unchanged and no training
        // runs.
        result = result
                + C_TAB_3
                + "modelerpy.setOutputDataModel(modelerpy.getDataModel())"
                + ModelScriptObject.C_ENTER;
        result = result + C_TAB_2 + "else:" + ModelScriptObject.C_ENTER;
        result = result
                + C_TAB_3
                + "xgboostUtils.modelBuilding(param, messages,"
                + " useHPO, inputList, target, num_round, early_stopping_rounds, "
                + "evaluation_data_ratio)"
                + ModelScriptObject.C_ENTER;
        // Cancellation returns silently; other exceptions are reported through modelerpy.err.
        result = result + C_TAB_1 + "except modelerpy.UserCancelledError as e:"
                + ModelScriptObject.C_ENTER;
        result = result + C_TAB_2 + "return" + ModelScriptObject.C_ENTER;
        result = result + C_TAB_1 + "except Exception as e:"
                + ModelScriptObject.C_ENTER;
        result = result + C_TAB_2 + "modelerpy.err(e.message)"
                + ModelScriptObject.C_ENTER;
        result = result + C_TAB_2 + "return" + ModelScriptObject.C_ENTER
                + ModelScriptObject.C_ENTER;

        result = result
                + "startBuild(param, messages, useHPO, inputList, target, num_round,"
                + " early_stopping_rounds, evaluation_data_ratio)"
                + ModelScriptObject.C_ENTER;
        return result;
    }

}

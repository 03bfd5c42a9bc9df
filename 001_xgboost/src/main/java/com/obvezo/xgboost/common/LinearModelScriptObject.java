/*
 * Builds the text of a Python script that trains an XGBoost linear booster (gblinear) for the
 * modelling node. The constructor reads each setting once from the node's Properties and turns the
 * input field list into the body of a quoted Python list. It may also replace the objective with
 * one inferred from the target field's measure in the input data model. generatePythonScript then
 * splices those fields into a fixed template: module-level parameters, a modelBuilding function
 * that trains one booster per split value and saves the combined model, and a startBuild entry
 * point that the script calls on its last line.
 */
package com.obvezo.xgboost.common;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.xgboost.util.XGBoostUtils;

import java.util.List;

public class LinearModelScriptObject {
    /**
     * Line-break and tab prefixes for the generated Python. Python block structure depends on
     * indentation, so the tab count on each emitted line must match its nesting: C_TAB_1 for a
     * function body, C_TAB_2 inside a try, if or for, and C_TAB_3 one level deeper.
     */
    private static String C_ENTER = "\n";
    private static String C_TAB_1 = "\t";
    private static String C_TAB_2 = "\t\t";
    private static String C_TAB_3 = "\t\t\t";

    /**
     * Settings captured by the constructor and copied into the script by generatePythonScript,
     * which only reads them. target is escaped at generation time, while inputs is already escaped
     * and quoted.
     */
    private String target = null;
    private String inputs = null;
    private Double lambda = null;
    private Double alpha = null;

    private Double lambda_bias = null;

    private Integer num_boost_round = null;
    private Integer seed = null;

    private String objective = null;
    private String messagesDict = null;
    private Boolean useHPO = null;

    /**
     * Reads its settings from properties, except the automatic objective check, which reads eo.
     * partition names an input field to leave out of inputList, and null keeps every input. The
     * Double, Integer and Boolean casts throw ClassCastException if a property holds another type.
     */
    public LinearModelScriptObject(Properties properties,
                                   ExtensionObject eo, String partition) {
        target = String.valueOf(properties.getProperty("xgboost.TargetField"));
        @SuppressWarnings("unchecked")
        List<String> inputsList = (List<String>) properties
                .getProperty("xgboost.InputFields");
        // Builds the body of a Python list literal: for inputs [age, income] with partition null,
        // the loop yields 'age','income', and the trailing comma is cut below.
        inputs = "";
        if (inputsList.size() != 0) {

            for (String input : inputsList) {
                // Skips the partition field so it is not used as a predictor; with inputs [age,
                // region] and partition region, the result is 'age'.
                if (partition != null && input.equals(partition)) {
                    continue;
                }
                inputs = inputs + "'" + XGBoostUtils.escapePython(input) + "',";
            }
            // Removes the single trailing comma the loop leaves. The length test keeps substring
            // from running on an empty string when every input was the partition field.
            if (inputs.length() != 0){
                inputs = inputs.substring(0, inputs.length() - 1);
            }else {
                inputs = "";
            }
        }

        lambda = (Double) properties.getProperty("xgboost.linear.lambda");
        alpha = (Double) properties.getProperty("xgboost.linear.alpha");
        lambda_bias = (Double) properties.getProperty("xgboost.linear.lambdaBias");

        num_boost_round = (Integer) properties
                .getProperty("xgboost.numBoostRound");

        // The seed comes from the shared random_seed key rather than an xgboost-prefixed one.
        seed = (Integer) properties.getProperty("random_seed");

        objective = String.valueOf(properties
                .getProperty("xgboost.objectiveType"));
        // Holds the inside of a Python dict literal; the script wraps it in braces and looks up
        // localized error texts in it.
        messagesDict = XGBoostUtils.getAllLocalMessage(eo);

        useHPO = (Boolean) properties
                .getProperty("xgboost.linear.useHPO");
        // Inference runs only when the node's objective is reg:linear and objectiveAll is auto.
        // Both values are read from eo, not from properties, and the target's measure in the input
        // data model then picks the objective.
        if ((eo.getProperty("xgboost.objectiveType").equals("reg:linear")) && (eo.getProperty("xgboost.linear.objectiveAll").toString().equals("auto"))) {
                // The cast requires eo to be a FeatureImpl whenever this branch is taken.
                DataModel dm = ((FeatureImpl)eo).getInputDataModelProvider().getDataModel();
                ObjectiveTypes oType =
                    XGBoostUtils.getFieldMeasureFromDM(XGBoostUtils.getMeasureFromDataModel(dm, target));
                // LINEAR, FLAG and MULTI each replace the objective; DEFAULT matches no case and
                // keeps the value read from xgboost.objectiveType.
                switch (oType.name()) {
                    case "LINEAR":
                        objective = "reg:linear";
                        break;
                    case "FLAG":
                        objective = "binary:logistic";
                        break;
                    case "MULTI":
                        // multi is an internal marker, not an XGBoost objective name;
                        // generatePythonScript writes it as multi:softmax.
                        objective = "multi";
                        break;
                }

        }
        // An empty objective falls back to xgboost.linear.objectiveAll from properties.
        if(objective.equals("")){
            objective = properties.getProperty("xgboost.linear.objectiveAll").toString();
        }
    }

    /**
     * Concatenates the script in a fixed order: imports, module-level values, the param dict,
     * modelBuilding, startBuild, and the call to startBuild. Because the call comes last, every
     * module-level name the functions read (dm, param, target, inputList, messages) is already
     * defined when they run.
     */
    public String generatePythonScript() {
        String result = "";
        result = result + "import xgboost as xgb" + LinearModelScriptObject.C_ENTER;
        result = result + "import modelerpy" + LinearModelScriptObject.C_ENTER;
        result = result + "import xgboostUtils" + LinearModelScriptObject.C_ENTER
                + LinearModelScriptObject.C_ENTER;
        result = result + "import os" + LinearModelScriptObject.C_ENTER + LinearModelScriptObject.C_ENTER;
        result = result + "import matplotlib" + LinearModelScriptObject.C_ENTER;
        // matplotlib.use selects the non-interactive Agg backend and must come before the pyplot
        // import so plotting works without a display.
        result = result + "matplotlib.use(\"Agg\")" + LinearModelScriptObject.C_ENTER;
        result = result + "import matplotlib.pyplot as plt"
                + LinearModelScriptObject.C_ENTER;
        result = result + "from io import BytesIO" + LinearModelScriptObject.C_ENTER;
        // The target name is escaped for use inside a single-quoted Python string literal.
        result = result + "target = '" + XGBoostUtils.escapePython(target) + "'"
                + LinearModelScriptObject.C_ENTER;
        result = result + "inputList = [" + inputs + "]"
                + LinearModelScriptObject.C_ENTER + LinearModelScriptObject.C_ENTER;
        result = result + "messages = {" + messagesDict + "}"
                + LinearModelScriptObject.C_ENTER;
        result = result + "# prepare data" + LinearModelScriptObject.C_ENTER;
        result = result + "dm = modelerpy.getDataModel()"
                + LinearModelScriptObject.C_ENTER + LinearModelScriptObject.C_ENTER;
        result = result + "# setup parameters for xgboost linear" + LinearModelScriptObject.C_ENTER;
        result = result + "param = {}" + LinearModelScriptObject.C_ENTER;
        // model kind
        result = result + "param['booster'] = 'gblinear'" + LinearModelScriptObject.C_ENTER;

        // utilized objective function
        if(this.objective.equals("multi")){
            result = result + "param['objective'] = 'multi:softmax'" + LinearModelScriptObject.C_ENTER;
        }else {
            result = result + "param['objective'] = '" + this.objective + "'" + LinearModelScriptObject.C_ENTER;
        }

        // Regularization term on weights
        result = result + "param['lambda'] = '" + this.lambda + "'" + LinearModelScriptObject.C_ENTER;

        // L1 regularization term on weights
        result = result + "param['alpha'] = '" + this.alpha + "'" + LinearModelScriptObject.C_ENTER;

        // L2 regularization term on bias
        result = result + "param['lambda_bias'] = '" + this.lambda_bias + "'" + LinearModelScriptObject.C_ENTER;

        result = result + "param['seed'] = " + this.seed + LinearModelScriptObject.C_ENTER;

        result = result + "param['silent'] = 1" + LinearModelScriptObject.C_ENTER
                + LinearModelScriptObject.C_ENTER;

        // Training in the generated script runs on one thread.
        result = result + "param['nthread'] = 1" + LinearModelScriptObject.C_ENTER
                + LinearModelScriptObject.C_ENTER;

        result = result + "num_round = " + this.num_boost_round
                + LinearModelScriptObject.C_ENTER + LinearModelScriptObject.C_ENTER;

        // Converts the Java Boolean into a Python True or False literal that the training loop
        // tests.
        if (useHPO) {
            result = result + "useHPO = True" + LinearModelScriptObject.C_ENTER
                    + LinearModelScriptObject.C_ENTER;
        } else {
            result = result + "useHPO = False" + LinearModelScriptObject.C_ENTER
                    + LinearModelScriptObject.C_ENTER;
        }

        // modelBuilding loads the data, trains one booster per split value and saves the assembled
        // model. Each guarded load step reports a localized message through modelerpy.err and
        // returns without training if it fails.
        result = result + "def modelBuilding():" + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_1 + "try:" + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_2
                + "linearData = xgboostUtils.XGBoostData(dm,modelerpy)"
                + LinearModelScriptObject.C_ENTER;
        // The comma form of except is Python 2 syntax, so the script must run on a Python 2
        // interpreter.
        result = result + LinearModelScriptObject.C_TAB_1 + "except Exception,e:"
                + LinearModelScriptObject.C_ENTER;
        result = result
                + LinearModelScriptObject.C_TAB_2
                + "modelerpy.err(xgboostUtils.get_localized_message(messages, 'errMsg_invalid_data_model'))"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_2 + "return"
                + LinearModelScriptObject.C_ENTER;
        // Feature names and types are computed outside any try, so a failure here propagates to
        // the generic handler in startBuild.
        result = result + LinearModelScriptObject.C_TAB_1
                + "(featureNames, featureTypes) = linearData.createFeatureNames(dm, inputList)"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_1 + "try:"
                + LinearModelScriptObject.C_ENTER;
        result = result
                + LinearModelScriptObject.C_TAB_2
                + "xgbInputDataMap = linearData.loadData(inputList, target, modelerpy)"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_1 + "except Exception,e:"
                + LinearModelScriptObject.C_ENTER;
        result = result
                + LinearModelScriptObject.C_TAB_2
                + "modelerpy.err(xgboostUtils.get_localized_message(messages, 'errMsg_invalid_input_data'))"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_2 + "return"
                + LinearModelScriptObject.C_ENTER;

        result = result + LinearModelScriptObject.C_TAB_1 + "xgbLinearModel = None"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_1 + "splitValues = []"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_1 + "bstList = []"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_1 + "bstProbList = []"
                + LinearModelScriptObject.C_ENTER;

        // loadData returns a map from split value to training data. The loop trains one booster
        // per entry and appends the split value, booster and probability booster to three parallel
        // lists whose positions must stay aligned.
        result = result
                + LinearModelScriptObject.C_TAB_1
                + "for splitValue, xgbInputData in xgbInputDataMap.items():"
                + LinearModelScriptObject.C_ENTER;
        // With HPO on, the parameter search runs on the same param dict before each split's
        // buildModel call.
        result = result + LinearModelScriptObject.C_TAB_2 + "if useHPO is True:"
                + LinearModelScriptObject.C_ENTER;
        result = result
                + LinearModelScriptObject.C_TAB_3
                + "xgboostUtils.searchLinearBestParamByHPO(param, xgbInputData, dm, target, featureNames, featureTypes)"
                + LinearModelScriptObject.C_ENTER;
        result = result
                + LinearModelScriptObject.C_TAB_2
                + "(bst, bstProb, eval) = xgboostUtils.XGBoostModel.buildModel(xgb, param, num_round, xgbInputData, dm, target, featureNames, featureTypes, modelerpy)"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_2 + "splitValues.append(splitValue)"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_2 + "bstList.append(bst)"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_2 + "bstProbList.append(bstProb)"
                + LinearModelScriptObject.C_ENTER;

        result = result + LinearModelScriptObject.C_TAB_1 + ""
                + LinearModelScriptObject.C_ENTER;
        // With no split fields, the model is built from the booster lists alone; otherwise the
        // split field names and split values are passed so each booster stays tied to its split.
        result = result
                + LinearModelScriptObject.C_TAB_1
                + "if len(linearData.getSplitFieldNames()) == 0:"
                + LinearModelScriptObject.C_ENTER;
        result = result
                + LinearModelScriptObject.C_TAB_2
                + "xgbLinearModel = xgboostUtils.XGBoostModel(bstList, bstProbList)"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_1 + "else:"
                + LinearModelScriptObject.C_ENTER;
        result = result
                + LinearModelScriptObject.C_TAB_2
                + "xgbLinearModel = xgboostUtils.XGBoostModel(bstList, bstProbList, linearData.getSplitFieldNames(), splitValues)"
                + LinearModelScriptObject.C_ENTER;

        // The objective type is taken from param at run time: multi:softmax gives multi,
        // binary:logistic gives binary, and anything else, including reg:linear, gives reg.
        result = result + LinearModelScriptObject.C_TAB_1 + "if param['objective'] == 'multi:softmax':"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_2 + "xgbLinearModel.setObjType('multi')"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_1 + "elif param['objective'] == 'binary:logistic':"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_2 + "xgbLinearModel.setObjType('binary')"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_1 + "else:"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_2 + "xgbLinearModel.setObjType('reg')"
                + LinearModelScriptObject.C_ENTER + LinearModelScriptObject.C_ENTER;

        // getOutputDatamodel is called twice: once for the saved model, and once below to write
        // the data model XML to a temporary file that is handed to saveOutputs.
        result = result
                + LinearModelScriptObject.C_TAB_1
                + "xgbLinearModel.setDataModel(linearData.getOutputDatamodel(modelerpy,inputList, target))"
                + LinearModelScriptObject.C_ENTER;

        result = result + LinearModelScriptObject.C_TAB_1 + "xgbLinearModel.setBoosterType('gblinear')" +
                LinearModelScriptObject.C_ENTER;

        result = result + LinearModelScriptObject.C_TAB_1
                + "modelerpy.saveModel(xgbLinearModel, 'XGBoostModel')"
                + LinearModelScriptObject.C_ENTER;

        result = result + LinearModelScriptObject.C_TAB_1
                + "tfName=xgboostUtils.writeToTempFile(linearData.getOutputDatamodel(modelerpy,inputList, target).toXml(), 'dataModel')"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_1
                + "modelerpy.saveOutputs([tfName])"
                + LinearModelScriptObject.C_ENTER + LinearModelScriptObject.C_ENTER;

        // start build model

        result = result + "def startBuild():" + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_1 + "try:" + LinearModelScriptObject.C_ENTER;
        // When only the output data model is requested, the input data model is passed through
        // unchanged and no training happens.
        result = result + LinearModelScriptObject.C_TAB_2
                + "if modelerpy.isComputeDataModelOnly():"
                + LinearModelScriptObject.C_ENTER;
        result = result
                + LinearModelScriptObject.C_TAB_3
                + "modelerpy.setOutputDataModel(modelerpy.getDataModel())"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_2 + "else:"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_3 + "modelBuilding()"
                + LinearModelScriptObject.C_ENTER;
        // A user cancellation ends the build silently; any other exception is reported through
        // modelerpy.err.
        result = result + LinearModelScriptObject.C_TAB_1
                + "except modelerpy.UserCancelledError as e:"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_2 + "return"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_1 + "except Exception as e:"
                + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_2
                + "modelerpy.err(e.message)" + LinearModelScriptObject.C_ENTER;
        result = result + LinearModelScriptObject.C_TAB_2 + "return"
                + LinearModelScriptObject.C_ENTER + LinearModelScriptObject.C_ENTER;

        // Calling startBuild at module level means that running the script performs the whole
        // build.
        result = result + "startBuild()" + LinearModelScriptObject.C_ENTER;
        return result;
    }

}

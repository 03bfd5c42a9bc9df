/*
 * Builds the text of a Python scoring script. The constructor captures the localized messages from
 * eo. generatePythonScript embeds them as a dict literal and creates an xgboostUtils.XGBoostScore
 * scorer over the input data model at module level. It then defines startScore, which either
 * reports the scorer's output data model or scores the data, and calls it.
 */
package com.obvezo.xgboost.common;

import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.xgboost.util.XGBoostUtils;

public class ScoreScriptObject {
    /**
     * Public line-break and tab prefixes; the tab count sets the Python block depth of each
     * emitted line.
     */
    public static String C_ENTER = "\n";
    public static String C_TAB_1 = "\t";
    public static String C_TAB_2 = "\t\t";
    public static String C_TAB_3 = "\t\t\t";
    public static String C_TAB_4 = "\t\t\t\t";
    public static String C_TAB_5 = "\t\t\t\t\t";

    private String messagesDict = null;



    /**
     * Messages are fetched once here, so a script generated later embeds the texts available at
     * construction.
     */
    public ScoreScriptObject(ExtensionObject eo){
        messagesDict = XGBoostUtils.getAllLocalMessage(eo);
    }

    public String generatePythonScript(){
        String result = "";
        result = result + "#! /usr/bin/python" + ScoreScriptObject.C_ENTER;
        result = result + "import modelerpy" + ScoreScriptObject.C_ENTER;
        result = result + "import xgboostUtils" + ScoreScriptObject.C_ENTER;
        result = result + "messages = {" + messagesDict + "}" + ScoreScriptObject.C_ENTER;
        result = result + "dm = modelerpy.getDataModel()" + ScoreScriptObject.C_ENTER;
        // The scorer is built before startScore runs, so it exists on both the data-model-only
        // path and the scoring path.
        result = result + "scorer = xgboostUtils.XGBoostScore(dm, messages)" + ScoreScriptObject.C_ENTER;

        result = result + "def startScore():" + ScoreScriptObject.C_ENTER;
        result = result + ScoreScriptObject.C_TAB_1 + "try:" + ScoreScriptObject.C_ENTER;
        // Data-model-only mode asks the scorer for its output data model instead of scoring rows.
        result = result + ScoreScriptObject.C_TAB_2 + "if modelerpy.isComputeDataModelOnly():"
                + ScoreScriptObject.C_ENTER;
        result = result + ScoreScriptObject.C_TAB_3 + "modelerpy.setOutputDataModel(scorer.getOutputDataModel())"
                + ScoreScriptObject.C_ENTER;
        result = result + ScoreScriptObject.C_TAB_2 + "else:" + ScoreScriptObject.C_ENTER;
        result = result + ScoreScriptObject.C_TAB_3 + "xgboostUtils.scoreOnebyOne(scorer)"
                + ScoreScriptObject.C_ENTER;
        // Cancellation ends scoring silently; other exceptions go to modelerpy.err.
        result = result + ScoreScriptObject.C_TAB_1 + "except modelerpy.UserCancelledError as e:"
                + ScoreScriptObject.C_ENTER;
        result = result + ScoreScriptObject.C_TAB_2 + "return" + ScoreScriptObject.C_ENTER;
        result = result + ScoreScriptObject.C_TAB_1 + "except Exception as e:"
                + ScoreScriptObject.C_ENTER;
        result = result + ScoreScriptObject.C_TAB_2 + "modelerpy.err(e.message)"
                + ScoreScriptObject.C_ENTER;
        result = result + ScoreScriptObject.C_TAB_2 + "return" + ScoreScriptObject.C_ENTER
                + ScoreScriptObject.C_ENTER;

        result = result + "startScore()" + ScoreScriptObject.C_ENTER;
        return result;
    }
}

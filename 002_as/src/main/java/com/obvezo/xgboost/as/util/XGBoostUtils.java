package com.obvezo.xgboost.as.util;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.xgboost.as.common.ObjectiveTypes;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@Copyright(value="\r\n\r\n" +
        "Licensed Materials - Property of Example Corp\r\n\r\n" +
        "Example Products: Modeler Desktop\r\n\r\n" +
        "© Copyright Example Corp. 2017\r\n\r\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
        "GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")

public class XGBoostUtils {

    //the pre-fix of scoring fields
    private static final String SCORE_CATEGORY_LINEAR="$XGL";
    private static final String SCORE_CONFIDENCE_LINEAR="$XGLC";
    /**
     * Tree prefixes share their first four characters with the linear ones, so startsWith checks
     * must test the longer confidence prefix first.
     */
    private static final String SCORE_CATEGORY_TREE="$XGT";
    private static final String SCORE_CONFIDENCE_TREE="$XGTC";

    //these fields define the constraints that which objectiveType and evalation metrics combination are legal
    private static final List<String> linearTypeLegal=Arrays.asList("reg:linear","reg:logistic","reg:gamma",
            "reg:tweedie","count:poisson","rank:pairwise");
    /**
     * The "multi" objective is legal for a flag target as well as for nominal and ordinal targets.
     */
    private static final List<String> binaryTypeLegal=Arrays.asList("binary:logistic","multi");
    private static final List<String> multiTyeLegal=Arrays.asList("multi");
    private static final List<String> linearEvalMtricsLegal=Arrays.asList("rmse","mae","logloss","auc","ndcg","map","gamma-deviance");
    private static final List<String> binaryEvalMtricsLegal=Arrays.asList("error");
    private static final List<String> multiEvalMtricsLegal=Arrays.asList("mlogloss","merror");

	/*
     * Keys of the localized messages passed on to the python implementation
	 */
    private static String[] LOCAL_MESSAGES_KEYS = { "errMsg_invalid_con", "errMsg_invalid_data",
            "errMsg_invalid_data_model", "errMsg_invalid_input_data", "errMsg_categorical_field_value_invalid",
            "errMsg_field_not_exist", "errMsg_PI_unavailable_split", "errMsg_PI_unavailable", "fieldNameOnGraphic",
            "fieldNameOriginal", "fieldNamesValuesForShort" };

    /**
     * measure constraints
     * @param mtype contains the measurement of fields in current DM
     */
    public static ObjectiveTypes getFieldMeasureFromDM(MeasurementType mtype){
        if(mtype.equals(MeasurementType.continuous)){
            return ObjectiveTypes.LINEAR;
        }else if(mtype.equals(MeasurementType.flag)){
            return ObjectiveTypes.FLAG;
        }else if(mtype.equals(MeasurementType.nominal)||mtype.equals(MeasurementType.ordinal)){
            return ObjectiveTypes.MULTI;
        }else{
            return ObjectiveTypes.DEFAULT;
        }
    }

    /**
     * Reset the objectiveType property to a default legal value
     * when the current value is illegal for the measure type of the target field
     */
    public static void updateObjectiveComboBox(ExtensionObject feature,ObjectiveTypes targetMeasure){
        // An unset property is not legal for any measure, so it is reset too.
        if(!isObjectiveLegal((String) feature.getProperty("xgboost.objectiveType"),targetMeasure)){
            switch (targetMeasure.name()){
                case "DEFAULT":
                case "LINEAR":
                    feature.setProperty("xgboost.objectiveType","reg:linear");
                    break;
                case "FLAG":
                    feature.setProperty("xgboost.objectiveType","binary:logistic");
                    break;
                case "MULTI":
                    feature.setProperty("xgboost.objectiveType","multi");
                    break;
            }
        }
    }

    /**
     * Reset the evaluation metrics property to a default legal value
     * when the current value is illegal for the measure type of the target field
     */
    public static void updateEvaluMetricsComboBox(ExtensionObject feature,ObjectiveTypes targetMeasure){
        // The if has no braces, so only the switch is guarded; any statement added after it would
        // run unconditionally.
        if(!isEvalMetricsLegal((String) feature.getProperty("xgboost.evalMetric"),targetMeasure))
            switch (targetMeasure.name()){
                case "DEFAULT":
                case "LINEAR":
                    feature.setProperty("xgboost.evalMetric","rmse");
                    break;
                case "FLAG":
                    feature.setProperty("xgboost.evalMetric","error");
                    break;
                case "MULTI":
                    feature.setProperty("xgboost.evalMetric","mlogloss");
                    break;
            }
    }

    /**
     * Read the data model content of the input container into a string
     */
    public static String DataModelConToString(Container inputDataMoldel){
        // Lines are joined with no separator, so the XML loses its line breaks; every key whose
        // name contains "dataModel" is appended in iterator order.
        String result="";
        Iterator<Container.Key> keyIter = inputDataMoldel.getKeyIterator();
        if(keyIter!=null){
            while(keyIter.hasNext()){
                Container.Key key=keyIter.next();
                if(key.toString().contains("dataModel")){
                    try {
                        InputStream dataModelInputStream=inputDataMoldel.getContentFromInputStream(key);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(dataModelInputStream, "UTF-8"));
                        String line = null;
                        while((line = reader.readLine()) != null){
                            result+=line;
                        }
                        reader.close();
                    } catch (Exception e1) {
                        // A read failure is only printed, and the content read so far is still
                        // returned; the reader is not closed on this path.
                        e1.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Parse the modeling data model to get the name, measure and storage of the target field
     */
    public static String[] parseDataModelFromModeling(String inputDataModel){
        String[] result=new String[3];
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // External entities and the external DTD are switched off, so parsing never fetches
            // outside content.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is=new InputSource();
            is.setCharacterStream(new StringReader(inputDataModel));
            Document doc=db.parse(is);
            // Expects fields as the children of the first child of the root element; whitespace
            // text nodes there have no attributes and would throw.
            NodeList fields=doc.getChildNodes().item(0).getChildNodes().item(0).getChildNodes();
            for(int i=0;i<fields.getLength();i++){
                Node field=fields.item(i);
                // A field without a role attribute throws here, and the exception handler returns
                // the array as filled so far.
                if(field.getAttributes().getNamedItem("role").getNodeValue().equals("target")){
                    result[0]=field.getAttributes().getNamedItem("name").getNodeValue();
                    // A measure or storage name that is not an enum constant throws
                    // IllegalArgumentException, leaving later slots null.
                    result[1]=MeasurementType.valueOf(field.getAttributes().getNamedItem("measure").getNodeValue()).name();
                    result[2]=StorageType.valueOf(field.getAttributes().getNamedItem("storage").getNodeValue()).name();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Generate the score fields for the prediction result
     * @param isLinear whether the linear or the tree prefixes are used
     * these generated fields cannot conflict with any origin field
     * if conflict occurs, add a number between prefix and the origin field name
     * Example: $XGL0-Na, $XGL is prefix, 0 is the number between two terms, Na is the origin field name
     */
    public static List<String> generateUniqueScoreFieldsName(DataModel inputDataModel,String targetName,boolean isLinear){
        List<String> result=new ArrayList<>();
        if(isLinear){
            result.add(SCORE_CATEGORY_LINEAR+"-"+targetName);
            result.add(SCORE_CONFIDENCE_LINEAR+"-"+targetName);
        }else{
            result.add(SCORE_CATEGORY_TREE+"-"+targetName);
            result.add(SCORE_CONFIDENCE_TREE+"-"+targetName);
        }
        // Stays -1 when no existing field conflicts, in which case the unnumbered names are
        // returned.
        int maxNum=-1;
        for(int i=0;i<inputDataModel.getFieldCount();i++){
            boolean hasConflictFieldName=false;
            String fieldName=inputDataModel.getFieldName(i);
            if(isLinear){
                // The endsWith check also matches names whose suffix only ends with the target
                // name, e.g. "$XGL-xNa" for target "Na".
                if((fieldName.startsWith(SCORE_CATEGORY_LINEAR)||fieldName.startsWith(SCORE_CONFIDENCE_LINEAR))&&fieldName.endsWith(targetName)){
                    hasConflictFieldName=true;
                }
            }else{
                if((fieldName.startsWith(SCORE_CATEGORY_TREE)||fieldName.startsWith(SCORE_CONFIDENCE_TREE))&&fieldName.endsWith(targetName)){
                    hasConflictFieldName=true;
                }
            }

            if(hasConflictFieldName){
                // The new number is one above the highest seen: "$XGL-Na" counts as 0, so with
                // "$XGL-Na" and "$XGL3-Na" present the result is "$XGL4-Na".
                int tempMax=parseConflictFieldName(inputDataModel.getFieldName(i));
                maxNum=maxNum<tempMax?tempMax:maxNum;
            }
        }
        if(maxNum!=-1){
            // Empties the list before adding the numbered names.
            result.removeAll(result);
            if(isLinear){
                result.add(SCORE_CATEGORY_LINEAR+(maxNum+1)+"-"+targetName);
                result.add(SCORE_CONFIDENCE_LINEAR+(maxNum+1)+"-"+targetName);
            }else{
                result.add(SCORE_CATEGORY_TREE+(maxNum+1)+"-"+targetName);
                result.add(SCORE_CONFIDENCE_TREE+(maxNum+1)+"-"+targetName);
            }
        }
        return result;
    }

    /**
     * A helper method of the generateUniqueScoreFieldsName
     * Extract the interger number between the prefix and original field name
     */
    private static int parseConflictFieldName(String fieldName){
        int result=0;
        int startIndex=0;
        String str="";
        if(fieldName.startsWith(SCORE_CONFIDENCE_LINEAR)||fieldName.startsWith(SCORE_CONFIDENCE_TREE)){
            // Lengths of the prefixes: 5 for "$XGLC"/"$XGTC", 4 for "$XGL"/"$XGT".
            startIndex=5;
        }else{
            startIndex=4;
        }
        str=fieldName.substring(startIndex);
        // A name with no "-" after the prefix makes indexOf return -1 and substring throw;
        // non-digit text makes parseInt throw.
        str=str.substring(0,str.indexOf("-"));
        if(!str.equals("")){
            result=Integer.parseInt(str);
        }
        return result;
    }

    /**
     * A helper method concerning the local messages defined in this class
     */
    public static String getAllLocalMessage(ExtensionObject extensionObject) {
        StringBuffer msgs = new StringBuffer();
        for (String key : LOCAL_MESSAGES_KEYS) {
            // Each entry becomes "key" : 'text', followed by a comma, forming Python dictionary
            // items.
            addPara(msgs, getDefinition(key, escapePython(extensionObject.getLocalizedMessage(key, new Object[0]))));
        }
        return msgs.toString();
    }

    public static String escapePython(String py) {
        if (py == null) {
            return "";
        }
        // Backslashes are doubled first so the escapes added for quotes are not doubled again.
        return py.replace("\\", "\\\\")
                .replace("\"", "\\\"").replace("'", "\\\'");
    }

    public static void addPara(StringBuffer sb, String s) {
        sb.append(s);
        sb.append(",");
    }

    public static String getDefinition(String name, String value) {
        // The value goes inside single quotes, so it must already be escaped with escapePython.
        return wrapperName(name) + " : '" + value + "'";
    }

    public static String getDefinition(String name, Integer value) {
        return wrapperName(name) + " : " + value;
    }

    public static String getDefinition(String name, Double value) {
        return wrapperName(name) + " : " + value;
    }

    public static String getDefinition(String name, Boolean value) {
        // A null value throws on unboxing.
        return wrapperName(name) + " : " + (value ? "True" : "False");
    }

    public static String wrapperName(String name) {
        return "\"" + name + "\"";
    }

    /**
     * validate the combination of objectiveType and target measure
     * objective types are defined by ObjectiveTypes, legal values are defined by linearTypeLegal,binaryTypeLegal,multiTyeLegal
     */
    public static boolean isObjectiveLegal(String objective,ObjectiveTypes oType){
        List<String> legal=null;
        switch (oType.name()){
            case "DEFAULT":
                legal=linearTypeLegal;
                break;
            case "LINEAR":
                legal=linearTypeLegal;
                break;
            case "FLAG":
                legal=binaryTypeLegal;
                break;
            case "MULTI":
                legal=multiTyeLegal;
                break;
        }
        // An unhandled enum constant leaves legal null and throws here.
        if(legal.contains(objective)){
            return true;
        }
        return false;
    }

    /**
     * validate the combination of evalution metircs and target measure
     * evalation metircs are defined by ObjectiveTypes, legal values are defined by linearEvalMtricsLegal,binaryEvalMtricsLegal,multiEvalMtricsLegal
     */
    public static boolean isEvalMetricsLegal(String evalMetircs,ObjectiveTypes oType){
        List<String> legal=null;
        switch (oType.name()){
            case "DEFAULT":
                legal=linearEvalMtricsLegal;
                break;
            case "LINEAR":
                legal=linearEvalMtricsLegal;
                break;
            case "FLAG":
                legal=binaryEvalMtricsLegal;
                break;
            case "MULTI":
                legal=multiEvalMtricsLegal;
                break;
        }
        if(legal.contains(evalMetircs)){
            return true;
        }
        return false;
    }

    /**
     * Check in the data model whether there is target field
     */
    public static boolean isTargetExistInDM(DataModel dm){
        for(int i=0;i<dm.getFieldCount();i++){
            Field field=dm.getField(dm.getFieldName(i));
            if(field.getFieldRole().equals(RoleType.target)){
                return true;
            }
        }
        return false;
    }

    /**
     * Check the objective and evalution metrics combination
     */
    public static boolean isObjectiveTypeEvalMetricMatch(String otType,String emType){
        if(linearTypeLegal.contains(otType)){
            return linearEvalMtricsLegal.contains(emType);
        }else if(multiTyeLegal.contains(otType)){
            return multiEvalMtricsLegal.contains(emType);
        }else if(binaryTypeLegal.contains(otType)){
            // "multi" is in multiTyeLegal and is caught by the branch above, so the else below is
            // not reached with the current lists.
            if(otType.equalsIgnoreCase("binary:logistic")){
                return binaryEvalMtricsLegal.contains(emType);
            }else{
                return multiEvalMtricsLegal.contains(emType);
            }
        }
        // Objectives outside every list are accepted with any metric.
        return true;
    }

    /**
     * Map an objective type value to its ObjectiveTypes category
     */
    public static ObjectiveTypes getOTtypes(String otType){
        if(linearTypeLegal.contains(otType)){
                return ObjectiveTypes.LINEAR;
        }else if(multiTyeLegal.contains(otType)){
            // "multi" is tested before the binary list so it maps to MULTI, not FLAG.
            return ObjectiveTypes.MULTI;
        }else if(binaryTypeLegal.contains(otType)){
            return ObjectiveTypes.FLAG;
        }
        return ObjectiveTypes.DEFAULT;
    }
}

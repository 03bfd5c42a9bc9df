/*
 * Static helpers for configuring the XGBoost node. They map a target field's measurement to an
 * objective category and reset the objective property when it does not fit that category. They
 * read the target's name, measure and storage from data-model XML, or from a Container, and make
 * unique score field names. They also render localized messages as quoted, comma-separated
 * name/value text for Python. Nothing here keeps state beyond constant tables, so each method can
 * be called on its own.
 */
package com.obvezo.xgboost.util;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.xgboost.common.ObjectiveTypes;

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

/**
 * 
 *	An util class to work with data model
 *
 */
public class XGBoostUtils {

	/**
	 * Prefixes for generated score fields; each confidence prefix is its category prefix plus one
	 * character, which parseConflictFieldName relies on.
	 */
	private static final String SCORE_CATEGORY_LINEAR = "$XGL";
	private static final String SCORE_CONFIDENCE_LINEAR = "$XGLC";
	private static final String SCORE_CATEGORY_TREE = "$XGT";
	private static final String SCORE_CONFIDENCE_TREE = "$XGTC";
	
	// 0: reg:linear, 1: reg:logistic, 2: reg:gamma, 3: reg:tweedie, 4: count:poisson, 5: rank:pairwise
	private static final List<String> linearLegal = Arrays.asList("reg:linear", "reg:logistic", "reg:gamma", "reg:tweedie", "count:poisson", "rank:pairwise");
	// 0: binary:logistic, 1: multi
	private static final List<String> binaryLegal = Arrays.asList("binary:logistic", "multi");
	// multi
	private static final List<String> multiLegal = Arrays.asList("multi");

	/**
	 * Message keys exported in this order by getAllLocalMessage.
	 */
	private static String[] LOCAL_MESSAGES_KEYS = {"errMsg_invalid_con","errMsg_invalid_data", "errMsg_invalid_data_model","errMsg_invalid_input_data","errMsg_categorical_field_value_invalid",
			"errMsg_field_not_exist", "errMsg_PI_unavailable_split","errMsg_PI_unavailable", "errMsg_not_enough_data_early_stopping",
			"fieldNameOnGraphic","fieldNameOriginal","fieldNamesValuesForShort"};
	
	
	/**
	 * Parse objective type according to field measurement type 
	 * 1. continuous, 2. flag, 3. nominal and ordinal, 4. other
	 *
	 * @param mtype
	 * @return
	 */
	public static ObjectiveTypes getFieldMeasureFromDM(MeasurementType mtype){
		// Continuous maps to LINEAR, flag to FLAG, nominal or ordinal to MULTI, and any other
		// measure to DEFAULT.
		if(mtype.equals(MeasurementType.continuous)){
			return ObjectiveTypes.LINEAR;
		} else if (mtype.equals(MeasurementType.flag)){
			return ObjectiveTypes.FLAG;
		} else if (mtype.equals(MeasurementType.nominal)||mtype.equals(MeasurementType.ordinal)){
			return ObjectiveTypes.MULTI;
		} else{
			return ObjectiveTypes.DEFAULT;
		}
	}


	/**
	 * Get field measurement type of target field
	 *
	 * @param dm
	 * @param TargetName
	 * @return MeasurementType
	 */
	public static MeasurementType getMeasureFromDataModel(DataModel dm, String TargetName){
		// Stays null when no field has the given name; the first exact name match wins.
		MeasurementType result = null;
		for (int i = 0; i < dm.getFieldCount(); i++){
			Field f = dm.getField(dm.getFieldName(i));
			if(f.getFieldName().equals(TargetName)){
				result = f.getFieldMeasurement();
				break;
			}
		}
		return result;
	}


	/**
	 * Update objective enumeration drop down according to user selection
	 *
	 * @param feature
	 * @param targetMeasure
	 *
	 * 
	 */
	public static void updateObjectiveComboBox(ExtensionObject feature, ObjectiveTypes targetMeasure){
		// Leaves a valid choice untouched; otherwise picks the category default, e.g. a FLAG
		// target with "reg:gamma" becomes "binary:logistic".
		if (!isObjectiveLegal((String) feature.getProperty("xgboost.objectiveType"), targetMeasure)) {
			switch (targetMeasure.name()){
				case "DEFAULT":
					feature.setProperty("xgboost.objectiveType","reg:linear"); break;
				case "LINEAR":
					feature.setProperty("xgboost.objectiveType","reg:linear"); break;
				case "FLAG":
					feature.setProperty("xgboost.objectiveType","binary:logistic"); break;
				case "MULTI":
					feature.setProperty("xgboost.objectiveType","multi"); break;
				default:
					break;
			}
		}
	}

	/**
	 * Convert Container inputDataModel to a String represent data model
	 *
	 * @param inputDataMoldel
	 * @return
	 */
	public static String DataModelConToString(Container inputDataMoldel) {

		String result = "";
        // Every key whose text contains "dataModel" is read and appended, so several matches are
        // concatenated into one string.
        Iterator<Container.Key> keyIter = inputDataMoldel.getKeyIterator();
        if (keyIter != null) {
            while (keyIter.hasNext()) {
                Container.Key key = keyIter.next();
                /*
                 * Get data model
                 */
                if (key.toString().contains("dataModel")) {
                    try {
                    	InputStream dataModelInputStream = inputDataMoldel.getContentFromInputStream(key);
                    	// Lines are joined with no separator, so line breaks in the stored model
                    	// are dropped.
                    	BufferedReader reader = new BufferedReader(new InputStreamReader(dataModelInputStream, "UTF-8"));
                    	String line=null;
                    	while((line=reader.readLine()) != null) {
                    		result += line;
                    	}
                    	reader.close();
                        } catch (Exception e) {
                        	e.printStackTrace();
                            }
                        }
                }
        }
                   
        return result;
	}
	
	/**
	 * Parse data model string from a feature
	 * 
	 * @param inputDataModel
	 * @return
	 */
	public static String[] parseDataModelFromModeling(String inputDataModel) {
		// Result slots are target name, measurement name and storage name; they stay null when no
		// target is found or parsing fails.
		String [] result = new String [3];
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db  = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(inputDataModel));
			Document doc = db.parse(is);
			
			// DataDictionary
			NodeList fields = doc.getChildNodes().item(0).getChildNodes().item(0).getChildNodes();
			
			for (int i = 0; i < fields.getLength(); i++) {
				Node field = fields.item(i);
				// Every child must carry a role attribute; if several are targets, the last one
				// overwrites the earlier results.
				if(field.getAttributes().getNamedItem("role").getNodeValue().equals("target")) {
					result[0] = field.getAttributes().getNamedItem("name").getNodeValue();
					// The measure and storage values must match enum constant names, or valueOf
					// throws and the parse stops.
					result[1]= MeasurementType.valueOf(field.getAttributes().getNamedItem("measure").getNodeValue()).name();
					result[2]= StorageType.valueOf(field.getAttributes().getNamedItem("storage").getNodeValue()).name();
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
          }
		
		return result;
	}


	/**
	 * Generate unique score fields name
	 *
	 * @param inputDataModel
	 * @param targetName
	 * @param isLinear
	 * @return
	 */
	public static List<String> generateUniqueScoreFieldsName(DataModel inputDataModel, String targetName, boolean isLinear){
		// Without conflicts the names are prefix, hyphen, target, e.g. "$XGT-Age" and "$XGTC-Age"
		// for a tree model.
		List<String> result = new ArrayList<String>();
		if(isLinear) {
			result.add(SCORE_CATEGORY_LINEAR+"-"+ targetName);
			result.add(SCORE_CONFIDENCE_LINEAR+"-"+ targetName);
		}else{
			result.add(SCORE_CATEGORY_TREE+"-"+ targetName);
			result.add(SCORE_CONFIDENCE_TREE+"-"+ targetName);
		}
		
		int maxNum=-1;
		
		for (int i = 0; i < inputDataModel.getFieldCount(); i++){
			boolean hasConflictFieldName = false;
			String fieldName = inputDataModel.getFieldName(i);
			if(isLinear) {
				// A field conflicts when it has one of the model's prefixes and ends with the
				// target name, even if other text sits between them.
				if ((fieldName.startsWith(SCORE_CATEGORY_LINEAR) || fieldName.startsWith(SCORE_CONFIDENCE_LINEAR)) && fieldName.endsWith(targetName))
					hasConflictFieldName = true;
			}else {
				if((fieldName.startsWith(SCORE_CATEGORY_TREE) || fieldName.startsWith(SCORE_CONFIDENCE_TREE)) && fieldName.endsWith(targetName))
					hasConflictFieldName = true;
			}
			
			if(hasConflictFieldName){
				// maxNum ends as the highest number found in conflicting names, with an unnumbered
				// name counting as 0.
				int tempMax = parseConflictFieldName(inputDataModel.getFieldName(i));
				maxNum = maxNum < tempMax ? tempMax : maxNum;
			}
		
		}
		
		// Any conflict renumbers both names to one above the highest, e.g. existing "$XGT-Age" and
		// "$XGT2-Age" give "$XGT3-Age" and "$XGTC3-Age".
		if(maxNum != -1) {
			result.removeAll(result);
			if(isLinear) {
				result.add(SCORE_CATEGORY_LINEAR+(maxNum+1)+"-"+ targetName);
				result.add(SCORE_CONFIDENCE_LINEAR+(maxNum+1)+"-"+ targetName);
			}else {
				result.add(SCORE_CATEGORY_TREE+(maxNum+1)+"-"+ targetName);
				result.add(SCORE_CONFIDENCE_TREE+(maxNum+1)+"-"+ targetName);
			}
		}

		return result;
	}
	
	/**
	 * Reads the number between the prefix and the first hyphen, e.g. "$XGTC4-Age" gives 4 and
	 * "$XGT-Age" gives 0.
	 */
	private static int parseConflictFieldName(String fieldName) {
		int result = 0;
		int startIndex = 0;
		String str = "";
		
		// The confidence prefixes are tested first because a "$XGTC" name also starts with "$XGT".
		if(fieldName.startsWith(SCORE_CONFIDENCE_TREE) || fieldName.startsWith(SCORE_CONFIDENCE_LINEAR)) {
			startIndex = 5;
		}else {
			startIndex = 4;
		}
		str = fieldName.substring(startIndex);
		str = str.substring(0, str.indexOf("-"));
		
		if (!str.equals("")) {
			result = Integer.parseInt(str);
		}
		
		return result;
	}

	/**
	 * Get all local message of extension and parse to a string
	 *
	 * @param extensionObject
	 * @return
	 */
	public static String getAllLocalMessage(ExtensionObject extensionObject) {
		StringBuffer msgs=new StringBuffer();
		for (String key: LOCAL_MESSAGES_KEYS) {
			// Each entry becomes "\"key\" : 'value'," with the value escaped, so the result ends
			// with a trailing comma.
			addPara(msgs,getDefinition(key,escapePython(extensionObject.getLocalizedMessage(key))));
		}
		return msgs.toString();
	}

	/**
	 * Add slash to original for python string
	 *
	 * @param py
	 * @return
	 */
	public static String escapePython(String py) {
		// Null becomes an empty string instead of failing.
		if(py == null) {
			return "";
		}else {
			// Backslashes are doubled first so the escapes added next are not escaped again; e.g.
			// a'b becomes a\'b.
			return py.replace("\\", "\\\\").replace("\"","\\\"").replace("'", "\\'");
		}
	}


	/**
	 * Append string content to a buffer with split char
	 * 
	 * @param sb
	 * @param s
	 */
	public static void addPara(StringBuffer sb, String s) {
		sb.append(s);
		sb.append(",");
	}
	

	/**
	 * Convert a dict value to a definition
	 * 
	 * @param name
	 * @param value
	 * @return
	 */
	public static String getDefinition(String name, String value) {
		// The value is wrapped in single quotes with no escaping here, so callers escape it first,
		// as getAllLocalMessage does.
		return wrapperName(name) + " : " + "'" + value + "'";
	}


	public static String getDefinition(String name, Integer value) {
		// Numbers are written unquoted, using Java's string form of the value.
		return wrapperName(name) + " : " + value;
	}

	public static String getDefinition(String name, Double value) {
		return wrapperName(name) + " : " + value;
	}

	public static String getDefinition(String name, Boolean value) {
		// Writes Python's True or False; a null value throws when unboxed.
		return wrapperName(name) + " : " + ((value)?"True":"False");
	}
	
	
	/**
	 * Convert name to a definition name
	 *
	 * @param name
	 * @return
	 */
	public static String wrapperName(String name) {
		return "\"" + name + "\"";
	}

	/**
	 * Check is objective choice legal
	 *
	 * @param objective
	 * @param oType
	 * @return
	 */
	public static boolean isObjectiveLegal(String objective, ObjectiveTypes oType){
		// Picks the allowed list for the category: DEFAULT and LINEAR share the regression list.
		List<String> legal = null;

		switch (oType.name()){
			case "DEFAULT":
				legal = linearLegal;
				break;
			case "LINEAR":
				legal = linearLegal;
				break;
			case "FLAG":
				legal = binaryLegal;
				break;
			case "MULTI":
				legal = multiLegal;
				break;
			default:
				break;
		}

		// The match is exact and case-sensitive.
		if(legal.contains(objective)){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * 
	 * If target field exists in DataModel
	 * 
	 * @param dm
	 * @return true if target field existed, false otherwise
	 */
	public static boolean isTargetExistInDM(DataModel dm) {
		// Returns on the first field whose role is target; an empty model gives false.
		for (int i = 0; i < dm.getFieldCount(); i++) {
			Field field = dm.getField(dm.getFieldName(i));
			if(field.getFieldRole().equals(RoleType.target))
				return true;
		}
		
		return false;
	}
}

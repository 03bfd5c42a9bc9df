/*
 * Declares the output fields a scored XGBoost model adds and builds the ASL program that applies
 * the trained model to incoming rows. initExtensionObject stores the feature that every other
 * method reads properties, containers and data models from. preAslGeneration uploads the model
 * container to a temporary path, which generateAsl then reads, so the two must run in that order.
 * For the objective types "multi" and "binary:logistic", the scoring function is followed by a
 * step that derives the top probability and a filter down to the output data model.
 */
package com.obvezo.xgboost.as.peer;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.aeintegration.core.AslGeneratorException;
import com.obvezo.aeintegration.framework.ASPathRelative;
import com.obvezo.aeintegration.framework.AslExecutionContext;
import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.aeintegration.framework.spi.AslGenerationProvider;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.ModelOutputRole;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.DataModelSupport;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.xgboost.as.common.XGBoostModelOutputDescriptor;
import com.obvezo.xgboost.as.util.Copyright;
import com.spss.ae.aslhelpers.AslContainer;
import com.spss.ae.aslhelpers.AslExpression;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Score peer
 *
 **/

@Copyright("\r\n" + 
        "\r\n" + 
        "Licensed Materials - Property of IBM\r\n" + 
        "\r\n" + 
        "IBM SPSS Products: Modeler Desktop\r\n" + 
        "\r\n" + 
        "\u00a9 Copyright IBM Corp. 2017\r\n" + 
        "\r\n" + 
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
        "Schedule Contract with IBM Corp.\r\n" + 
        "\r\n")



public class XGBoostScorePeer extends XGBoostBasePeer implements OutputDataModelProvider, AslGenerationProvider{
	/**
	 * Set by initExtensionObject and never replaced; all methods below dereference it, so none may
	 * run before initialization.
	 */
	private ExtensionObject feature;
	private StorageType targetStorage = null;
	private MeasurementType targetMeasurement = null;
	private String targetName = null;
	/**
	 * Assigned in preAslGeneration; generateAsl calls modelPath.asString(), so calling it first
	 * throws NullPointerException.
	 */
	private ASPathRelative modelPath;
	/**
	 * One name is used both to fetch the feature's stored model container for upload and to name
	 * the container inside the generated program.
	 */
	private static final String CONTAINER_MODEL = "model";
	

	@Override
	public void initExtensionObject(ExtensionObject feature, Properties properties, ExtensionObjectContext context) {
		this.feature = feature;
	}

	/**
	 * The objective type is compared case-insensitively: "multi" or "binary:logistic" adds a
	 * prediction field and a probabilities field, and any other value adds only a real prediction
	 * field. A missing objective or target property throws NullPointerException through
	 * toString().
	 */
	public List<DataModelOperation>getDataModelOperations(DataModel inputDataModel, Properties properties) throws PaswDataModelException {	
		DataModelSupport dataModelSupport = ((Feature) feature).getSession().getFrameworkSessionSupport().getDataModelSupport();
		List<DataModelOperation> operations = new ArrayList<>();   
		if (feature.getProperty("xgboost.objectiveType").toString().equalsIgnoreCase("multi") ||feature.getProperty("xgboost.objectiveType").toString().equalsIgnoreCase("binary:logistic")) {
		FieldBase catInfoField = new FieldBase();
		catInfoField.setFieldName("$S-prediction");
		// The prediction follows the target's storage: a string target gives a string prediction
		// with no measurement set, and any other storage (integer included) gives real continuous.
		if(inputDataModel.getField(feature.getProperty("xgboost.TargetField").toString()).getFieldStorage().equals(StorageType.string)) {
		    catInfoField.setStorageType(StorageType.string);
		}
		else {
			catInfoField.setStorageType(StorageType.real);
			catInfoField.setMeasurementType(MeasurementType.continuous);
		}
		XGBoostModelOutputDescriptor xgbmod = new XGBoostModelOutputDescriptor(ModelOutputRole.predictedValue,null,feature.getProperty("xgboost.TargetField").toString(),null,"$S-prediction",null);
		catInfoField.setModelOutputDescriptor(xgbmod);
		operations.add(dataModelSupport.newAddField(catInfoField.getFieldName(), catInfoField));
		  
		// "$SC-probabilities" is the same name generateDeriveASL derives, so the declared output
		// matches the column the program produces.
		FieldBase probabilitiesField = new FieldBase();
		probabilitiesField.setFieldName("$SC-probabilities");
		probabilitiesField.setStorageType(StorageType.real);
		probabilitiesField.setMeasurementType(MeasurementType.continuous);
		XGBoostModelOutputDescriptor probabilitiesDescriptor = new XGBoostModelOutputDescriptor(ModelOutputRole.probability, null, feature.getProperty("xgboost.TargetField").toString(), null,"$S-probabilities2",null);
		probabilitiesField.setModelOutputDescriptor(probabilitiesDescriptor);
    		operations.add(dataModelSupport.newAddField(probabilitiesField.getFieldName(), probabilitiesField));
		}
		else 		{
			// Non-classification objectives yield one real continuous prediction with no
			// probability output.
			FieldBase catInfoField = new FieldBase();
			catInfoField.setFieldName("$S-prediction");
			catInfoField.setStorageType(StorageType.real);
			catInfoField.setMeasurementType(MeasurementType.continuous);
			XGBoostModelOutputDescriptor xgbmod = new XGBoostModelOutputDescriptor(ModelOutputRole.predictedValue,null,feature.getProperty("xgboost.TargetField").toString(),null,"$S-prediction",null);
			catInfoField.setModelOutputDescriptor(xgbmod);
			operations.add(dataModelSupport.newAddField(catInfoField.getFieldName(), catInfoField));
		}
		return operations;
	}

	@Override
	public boolean canGenerateAsl() {
		return true;
	}
	

	/**
	 * Builds the apply-model step over the uploaded container; only the first input function is
	 * scored.
	 */
	@Override
	public AslFunction generateAsl(AslProgram program, List<AslFunction> inputs, 
			AslGenerationContext context, List<Diagnostic> diagnostics) throws AslGeneratorException {

		List<AslContainer> modelInContainers = new ArrayList<>();
		modelInContainers.add(program.createContainer(CONTAINER_MODEL, modelPath.asString(), false));

		DefaultProperties buildProperties = createScoreProperties(feature.getProperties());
		JSONObject config = context.createJSONConfig(buildProperties);
		AslFunction scoreFn = program.createAslFunction("sparkml:applymodel", config, modelInContainers, null, inputs.get(0));
		// Must match the objective test in getDataModelOperations, otherwise the derived and
		// filtered columns would differ from the declared fields.
		if (feature.getProperty("xgboost.objectiveType").toString().equalsIgnoreCase("multi") ||feature.getProperty("xgboost.objectiveType").toString().equalsIgnoreCase("binary:logistic"))
		    scoreFn = generateDeriveASL(scoreFn, program);
		return  scoreFn;
	}
	
    /**
     * Maps the node settings to the apply-model config: estimator fixed to "xgboost", label as the
     * target name, features as the input field list cast unchecked to List<String>.
     */
    private DefaultProperties createScoreProperties(Properties properties) {
	DefaultProperties defaultProperties = new DefaultProperties();
	String target = properties.getProperty("xgboost.TargetField").toString(); 
	List<String> inputs = (List<String>)properties.getProperty("xgboost.InputFields");
	defaultProperties.addProperty("estimator", "xgboost");
	defaultProperties.addProperty("label", target);
	defaultProperties.addProperty("features", inputs);
	return  defaultProperties;
    }
	@Override
	public void postAslExecution(AslExecutionContext context, List<Diagnostic> diagnostics) throws AslGeneratorException {
	}
	
	@Override
	public void preAslGeneration(AslGenerationContext context, List<Diagnostic> diagnostics) throws AslGeneratorException {
		// The upload must finish here, before generateAsl, so the program's container can point at
		// modelPath.
		modelPath = context.createTempRelativePath();
		context.uploadContainer(feature.getContainer(CONTAINER_MODEL), modelPath);
	}
	/**
	 * Joins two functions with an inner join. They are keyed by one random UUID plus "_1"/"_2", so
	 * keys stay distinct even if several joins share a program. Every input field is matched by
	 * the same name on both sides. The first side outputs all input fields plus "$S-prediction",
	 * and the second outputs only "$S-probabilities".
	 */
	private AslFunction generateMergeASL(AslFunction scoreFn,AslFunction scoreFn2,AslProgram program) {
		JSONObject config = new JSONObject();
		HashMap<String, AslFunction> sources = new HashMap<String, AslFunction>();
		String id = UUID.randomUUID().toString();
		sources.put(id + "_1", scoreFn);
		sources.put(id + "_2", scoreFn2);
		AslFunction mergeASL;
		int fieldNumber = ((Feature) feature).getInputDataModelProvider().getDataModel().getFieldCount();
		JSONArray matchFields = new JSONArray();
		JSONObject outputs = new JSONObject();
		JSONArray fieldsOutput = new JSONArray();
		for (int i=0;i<fieldNumber;i++)
		{
		    String fieldName = ((Feature) feature).getInputDataModelProvider().getDataModel().getFieldName(i);

		    JSONObject keyInfo = new JSONObject();
		    keyInfo.put(id+"_1", fieldName);
		    keyInfo.put(id+"_2", fieldName);
		    matchFields.add(keyInfo);
		    fieldsOutput.add(fieldName);
		}
		JSONArray probabilityFieldsOutput = new JSONArray();
		probabilityFieldsOutput.add("$S-probabilities");
		fieldsOutput.add("$S-prediction");
		outputs.put(id+"_1", fieldsOutput);
		outputs.put(id+"_2", probabilityFieldsOutput);
		config.put("joinType", "Inner");
		config.put("matchFields", matchFields );
		config.put("outputFields", outputs );
		mergeASL=program.createAslFunction("join", config, sources);
		return  mergeASL;

	
	}
	/**
	 * Derives "$SC-probabilities" as the largest value in the "$S-probabilities" collection.
	 * Placeholders are filled in array order, so the lambda reads: if a and b are non-null and
	 * a>b, return a; if b is null, return a; otherwise return b. reduceLeft over [0.2, null, 0.7]
	 * gives (0.2,null)→0.2, then (0.2,0.7)→0.7.
	 */
	private AslFunction generateDeriveASL(AslFunction scoreFn,AslProgram program) {
		AslExpression left = program.createAslExpressionParameterName("a");
		AslExpression right = program.createAslExpressionParameterName("b");
		AslExpression lambdaBody = program.createAslExpression("(%s:Real)=>" +
		    "(%s:Real)=>" +
		    "match{" +
		    "case !isNull(%s) and !isNull(%s) and (%s>%s) => %s " +
		    "case isNull(%s) => %s " +
		    "case _=> %s" +
		    "}", new AslExpression[] {left, 
					      right,
					      left,
					      right,
					      left,
					      right,
					      left,
					      right,  
					      left,
					      right
	   						});
		AslExpression reduceLeftFunction = program.createAslExpression("reduceLeft", new AslExpression[] {program.createAslExpressionParameterName("x.\"$S-probabilities\""), lambdaBody} );
		AslFunction asl = program.createAslFunctionDeriveFields(program.createAslFieldDerive("$SC-probabilities", reduceLeftFunction), scoreFn);
		JSONObject filterConfig = new JSONObject();
		JSONArray fields = new JSONArray();
		// Keeps only fields named in the feature's output data model, dropping intermediate
		// scoring columns that model does not list.
		for(int i=0;i<((Feature) feature).getOutputDataModel().getFieldCount();i++)
		    fields.add(((Feature) feature).getOutputDataModel().getFieldName(i));
		filterConfig.put("fields", fields);
		asl = program.createAslFunction("filterFields", filterConfig, asl);
		return asl;
    }
}

/*
 * Backs a model-building node in two ways. It watches the input data model so that the node's
 * objective and evaluation metric stay consistent with the target field's measurement. It also
 * turns the node's properties into a single build function. initExtensionObject must run first,
 * since it stores the feature and registers this peer as a listener on the input data model
 * provider. generateAsl checks the target, creates three temporary output containers and keeps
 * their paths in fields. postAslExecution downloads those paths and attaches the containers, with
 * the input fields and objective type, to every generated feature, so it must follow generateAsl
 * on the same instance.
 */
package com.obvezo.xgboost.as.peer;

import com.ibm.json.java.JSONObject;
import com.obvezo.aeintegration.core.AslGeneratorException;
import com.obvezo.aeintegration.framework.ASPathRelative;
import com.obvezo.aeintegration.framework.AslExecutionContext;
import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.aeintegration.framework.spi.AslGenerationProvider;
import com.obvezo.core.extension.feature.DiagnosticImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelEvent;
import com.obvezo.framework.common.data.DataModelListener;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.xgboost.as.common.ObjectiveTypes;
import com.obvezo.xgboost.as.util.Copyright;
import com.obvezo.xgboost.as.util.XGBoostUtils;
import com.spss.ae.aslhelpers.AslContainer;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright(value = "\r\n" + "\r\n" + "Licensed Materials - Property of Examplesoft\r\n" + "\r\n" + "Examplesoft SPSS Products: Modeler Desktop\r\n" + "\r\n" + "© Copyright Examplesoft Ltd. 2017\r\n" + "\r\n" + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
		+ "Schedule Contract with Examplesoft Ltd.\r\n" + "\r\n" + "")
public class XGBoostPeer extends XGBoostBasePeer implements OutputDataModelProvider, DataModelListener, AslGenerationProvider {
	
	
	/**
	 * These names are used both when creating containers in the program and when setting them on
	 * generated features, so each pair must stay identical.
	 */
	private static final String	CONTAINER_MODEL		= "model";
	private static final String	CONTAINER_JSON		= "json";
	private static final String	CONTAINER_PI		= "pi";


	/**
	 * The node's extension object, set in initExtensionObject; its properties and localized
	 * messages are read throughout, and postAslExecution copies properties from it.
	 */
	private ExtensionObject		feature;
	/**
	 * Input data model provider; generateAsl and createBuildProperties read the current data model
	 * from it to count the target's valid values.
	 */
	private DataModelProvider	dmp;
	
	// data model seen by the previous change event
	private DataModel preDM;
	
	// container paths for downloading results after ASL execution
	private ASPathRelative		modelContainerPath;
	/**
	 * Each generateAsl call overwrites these paths, so postAslExecution downloads only the
	 * containers of the most recent build.
	 */
	private ASPathRelative		jsonContainerPath;
	private ASPathRelative		piContainerPath;

	
	
	/**
	 * Set as a side effect of createBuildProperties whenever an objective type property exists;
	 * generateAsl declares its own local variable of the same name.
	 */
	private String objectType;

	// *****************************************************************************
	// Lifecycle methods
	// *****************************************************************************

	@Override
	public void initExtensionObject(ExtensionObject extObj, Properties props, ExtensionObjectContext context) {
		// The cast below requires the extension object to be a Feature, otherwise a
		// ClassCastException is thrown.
		feature = extObj;

		dmp = ((Feature) feature).getInputDataModelProvider();
		// Once registered, this peer has dataModelChanged called for each change of the upstream
		// data model.
		dmp.addDataModelListener(this);
		
	}

	// *****************************************************************************
	// OutputDataModelProvider methods and others
	// *****************************************************************************
	@Override
	public List<DataModelOperation> getDataModelOperations(DataModel inputDataModel, Properties properties) throws PaswDataModelException {
		// Create new data model operation list.
		List<DataModelOperation> operations = new ArrayList<DataModelOperation>();
		// The list is empty, so this node adds, removes or changes no fields in the output data
		// model.
		return operations;
	}
	
	
	/**
	 * Every return path stores the latest data model in preDM, so the early exit for a stored
	 * objective can only be taken on the first event.
	 */
	@Override
	public void dataModelChanged(DataModelEvent event) {
		// Skips validation only on the first event and only when an objective type is already
		// stored.
		if(this.preDM == null && feature.getProperty("xgboost.objectiveType") != null && !feature.getProperty("xgboost.objectiveType").equals("")){
			// first event with an objective type already set: nothing to check
			this.preDM = event.getDataModelProvider().getDataModel();
			return;
		}
		
		DataModel dataModel =	event.getDataModelProvider().getDataModel();
		
		// no target field selected
		String targetName = (String)feature.getProperty("xgboost.TargetField");
		// With no target property at all nothing is reset, unlike an empty name below, which
		// resets both combo boxes to DEFAULT.
		if(targetName == null) {
			this.preDM = event.getDataModelProvider().getDataModel();
			return;
		}
		

		
		// An empty name, or a target that the new data model no longer contains, falls back to the
		// DEFAULT choices for both combo boxes.
		if(targetName.equals("")||!dataModel.containsField(targetName)){
			XGBoostUtils.updateObjectiveComboBox(feature, ObjectiveTypes.DEFAULT);
			XGBoostUtils.updateEvaluMetricsComboBox(feature,ObjectiveTypes.DEFAULT);
			this.preDM = event.getDataModelProvider().getDataModel();
			return;
		}
		
		// check if the value is illegal and fix it
		Field targetField = dataModel.getField(targetName);

		// The target's measurement is mapped to an ObjectiveTypes category, and that category
		// decides which objectives and metrics count as legal.
		MeasurementType measurementType = targetField.getFieldMeasurement();
		ObjectiveTypes objectiveType = XGBoostUtils.getFieldMeasureFromDM(measurementType);
		
		String objectiveTypeUsedInNode = (String) feature.getProperty("xgboost.objectiveType");
		String evalMetricTypeUsedInNode = (String) feature.getProperty("xgboost.evalMetric");
		
		// The combo boxes are rebuilt only when the stored objective is illegal for the category
		// or the stored metric does not fit the objective; a consistent pair is left as it is.
		if (!XGBoostUtils.isObjectiveLegal(objectiveTypeUsedInNode, objectiveType)
				|| !XGBoostUtils.isObjectiveTypeEvalMetricMatch(objectiveTypeUsedInNode, evalMetricTypeUsedInNode)) {
			XGBoostUtils.updateObjectiveComboBox(feature, objectiveType);
			XGBoostUtils.updateEvaluMetricsComboBox(feature, objectiveType);
		}
		
		this.preDM = event.getDataModelProvider().getDataModel();
	}
	
	// ASL
	
	
	
	@Override
	public boolean canGenerateAsl() {
		// Always reports that this node can produce an ASL function.
		return true;
	}

	/**
	 * Checks the target, then builds one sparkml:buildmodel function that reads the first input
	 * and writes three containers. If a discrete target has no known values, it adds an error
	 * diagnostic and returns null instead of a function.
	 */
	@Override
	public AslFunction generateAsl(AslProgram program, List<AslFunction> input, AslGenerationContext context, List<Diagnostic> diagnostics) throws AslGeneratorException {
		// check field measurement type
		
		String target = feature.getProperties().getProperty("xgboost.TargetField").toString();

		// number of unique values in the target field
		int lenValue = dmp.getDataModel().getField(target).getValidValueDescriptor().getValues().size();
		
		
		// Stays null when the objective type property is unset; this local shadows the field of
		// the same name.
		String objectType = null;
		// check objective type
		Object valueObject = feature.getProperties().getProperty("xgboost.objectiveType");
		if(valueObject != null)
			objectType = (String) valueObject;
		
		// A discrete target with zero known values cannot be built, so an ERROR diagnostic is
		// recorded and null returned instead of throwing.
		if (lenValue == 0 && dmp.getDataModel().getField(target).isMeasureDiscrete()) {
			// field isn't initialized and is discrete
			// cannot get values of field
			String message = feature.getLocalizedMessage("fieldnotinit", new Object[0]);
			// The localized message is a format pattern whose placeholder receives the target
			// field name.
			String msg = String.format(message, target);
			DiagnosticImpl diag = new DiagnosticImpl(Diagnostic.Severity.ERROR, msg);
			diagnostics.add(diag);
			return null;
		}
		
		// Reached only for a target that is not discrete; a multi objective needs the value count
		// for num_class, so generation stops with an exception.
		if (lenValue == 0 && "multi".equals(objectType)) {
			throw new AslGeneratorException("Could not get target field value");
		}
		

		// Containers are created in the order model, JSON, pi, and each path is also kept in a
		// field for postAslExecution.
		List<AslContainer> outputContainers = new ArrayList<>();

		// ASL output containers for model object
		modelContainerPath = context.createTempRelativePath();
		outputContainers.add(program.createContainer(CONTAINER_MODEL, modelContainerPath.asString(), true));

		// ASL output containers for json object
		jsonContainerPath = context.createTempRelativePath();
		outputContainers.add(program.createContainer(CONTAINER_JSON, jsonContainerPath.asString(), true));

		// ASL output containers for pi object
		piContainerPath = context.createTempRelativePath();
		outputContainers.add(program.createContainer(CONTAINER_PI, piContainerPath.asString(), true));

		


		// create build properties
		DefaultProperties buildProps = createBuildProperties(feature.getProperties(), false);

		// The build properties become the function's JSON configuration; building them also sets
		// the objectType field.
		JSONObject buildPropsJson = context.createJSONConfig(buildProps);
		// Only input.get(0) is used as the data source, so an empty input list throws
		// IndexOutOfBoundsException.
		AslFunction buildFunction = program.createAslFunction("sparkml:buildmodel",
				// must be kind of model build
				buildPropsJson,
				// syntax of the configuration INPUT
				// JSON; there is no OUTPUT from
				// model build
				null, // List of streamz outputs
				outputContainers, // List of container outputs
				input.get(0) // data source
		);

		return buildFunction;
	}
	
	
	/**
	 * Creates XGboost model build properties
	 */
	private DefaultProperties createBuildProperties(Properties properties, boolean forceCategoricalPrediction) {
		// Top-level keys are estimator, label, features and params; every tuning value goes into
		// the params map under the engine's parameter names rather than the node's property names.
		DefaultProperties buildProps = new DefaultProperties();
		
		// get target name
		String target = properties.getProperty("xgboost.TargetField").toString();

		// get input fields
		List<String> inputs = (List<String>) properties.getProperty("xgboost.InputFields");
		
		buildProps.addProperty("estimator", "xgboost");
		
		buildProps.addProperty("label", target);
		buildProps.addProperty("features", inputs);
		
		// ***************	get parameter value ***************************
		// booster parameters
		HashMap params = new HashMap<String, Object>();
		
		// construct the input parameters
		Object valueObject = properties.getProperty("xgboost.nWorkers");
		// Each optional property is copied only when set, so absent ones are left out of params.
		// Each cast requires exactly that boxed type, for example an Integer and not a Long.
		if (valueObject != null)
			params.put("nworkers", (Integer) valueObject);
		valueObject = properties.getProperty("xgboost.numThreadPerTask");
		if (valueObject != null)
			params.put("nthread", (Integer) valueObject);
		valueObject = properties.getProperty("xgboost.useExternalMemory");
		if (valueObject != null)
			params.put("use_external_memory", (Boolean) valueObject);
		valueObject = properties.getProperty("xgboost.numBoostRound");

		if (valueObject != null)
			params.put("num_round", (Integer) valueObject);
		
		// *********************** Objective Type ******************
		valueObject = properties.getProperty("xgboost.objectiveType");
		if (valueObject != null){
			objectType = (String)valueObject;
			// The comparison ignores case, so MULTI or Multi also takes the multiclass branch.
			if(objectType.equalsIgnoreCase("multi")){
				// num_class is the number of different values in the target plus one
				int lenValue = dmp.getDataModel().getField(target).getValidValueDescriptor().getValues().size() + 1;
				// Set num_class and softprob in Multi Classify Case
				params.put("num_class", lenValue);
				// Example: a target with three valid values gives num_class 4. The objective sent
				// is always multi:softprob here, not the stored string.
				params.put("objective", "multi:softprob");
			}else{
				// Any other objective string is passed through verbatim as the objective
				// parameter.
				params.put("objective", objectType);
			}
		}

		
		String valueString = properties.getProperty("xgboost.evalMetric").toString();
		if (valueString != null)
			params.put("eval_metric", valueString);
		// The seed comes from random_seed, a key without the xgboost. prefix that the other
		// settings use.
		valueObject = properties.getProperty("random_seed");
		if (valueObject != null)
			params.put("seed", (Integer) valueObject);
		
		// Booster-specific settings go into the same map before it is stored, so they sit
		// alongside the general ones.
		CollectParameters(properties, params);
		buildProps.addProperty("params", params);
		return buildProps;
	}
	
	/**
	 * Always records the booster name. An unrecognized name adds no further parameters, since no
	 * switch case matches it.
	 */
	private void CollectParameters(Properties properties, HashMap params){
		
		// boost parameters
		String boostType = properties.getProperty("xgboost.boosterType").toString();
		params.put("booster",boostType);
	
		switch (boostType){
			case "gbtree":
				createTreeParameter(properties,params);
				break;
			case "gblinear":
				createLinearParameter(properties,params);
				break;
			case "dart":
				createDartParamters(properties,params);
				break;
		}
			
	}
	
	/**
	 * Dart takes every tree setting first and then adds its four dropout settings on top.
	 */
	private void createDartParamters(Properties properties, HashMap params){
		createTreeParameter(properties,params);
		
		String sValue = properties.getProperty("xgboost.normalizeType").toString();
		if(sValue != null)
			params.put("normalizeType", sValue);
		
		sValue = properties.getProperty("xgboost.sampleType").toString();
		if(sValue != null)
			params.put("sampleType", sValue);
		Object valueObject = properties.getProperty("xgboost.rateDrop");
		if(valueObject != null)
			params.put("rateDrop", (Double) valueObject);
		valueObject = properties.getProperty("xgboost.skipDrop");
		if(valueObject != null)
			params.put("skipDrop", (Double) valueObject);
		
	}
	
	/**
	 * Set properties of Tree booster from peer
	 * 
	 * @param properties
	 * @param params
	 */
	private void createTreeParameter(Properties properties, HashMap params) {
		// Shared by gbtree and dart. Node properties map onto engine names, for example sampleSize
		// becomes subsample and colsSampleRatio becomes colsample_bytree.
		Object valueObject = properties.getProperty("xgboost.lambda");
		if (valueObject != null)
			params.put("lambda", (Double) valueObject);

		valueObject = properties.getProperty("xgboost.alpha");
		if (valueObject != null)
			params.put("alpha", (Double) valueObject);
		
		String sValue = properties.getProperty("xgboost.treeMethod").toString();
		if (sValue != null)
			params.put("tree_method", sValue);

		valueObject = properties.getProperty("xgboost.maxDepth");
		if (valueObject != null)
			params.put("max_depth", (Integer) valueObject);

		valueObject = properties.getProperty("xgboost.minChildWeight");
		if (valueObject != null)
			params.put("min_child_weight", (Double) valueObject);

		valueObject = properties.getProperty("xgboost.maxDeltaStep");
		if (valueObject != null)
			params.put("max_delta_step", (Double) valueObject);

		valueObject = properties.getProperty("xgboost.sampleSize");
		if (valueObject != null)
			params.put("subsample", (Double) valueObject);
		
		valueObject = properties.getProperty("xgboost.eta");
		if (valueObject != null)
			params.put("eta", (Double) valueObject);
		
		valueObject = properties.getProperty("xgboost.gamma");
		if (valueObject != null)
			params.put("gamma", (Double) valueObject);


		valueObject = properties.getProperty("xgboost.colsSampleRatio");
		if (valueObject != null)
			params.put("colsample_bytree", (Double) valueObject);

		valueObject = properties.getProperty("xgboost.colsSampleLevel");
		if (valueObject != null)
			params.put("colsample_bylevel", (Double) valueObject);

		valueObject = properties.getProperty("xgboost.scalePosWeight");
		if (valueObject != null)
			params.put("scale_pos_weight", (Double) valueObject);
	}
	
	/**
	 * Set properties of linear booster from peer
	 * 
	 * @param properties
	 * @param params
	 */
	private void createLinearParameter(Properties properties, HashMap params) {

		
		// For gblinear only lambda, alpha and lambdaBias are added; tree settings such as
		// max_depth are left out.
		Object valueObject = properties.getProperty("xgboost.lambda");
		if (valueObject != null)
			params.put("lambda", (Double) valueObject);

		valueObject = properties.getProperty("xgboost.alpha");
		if (valueObject != null)
			params.put("alpha", (Double) valueObject);

		valueObject = properties.getProperty("xgboost.lambdaBias");
		if (valueObject != null)
			params.put("lambdaBias", (Double) valueObject);
	}


	/**
	 * Relies on the paths stored by the latest generateAsl. Each container is downloaded once, and
	 * the same instances are set on every generated feature.
	 */
	@Override
	public void postAslExecution(AslExecutionContext context, List<Diagnostic> diag) throws AslGeneratorException {
		// download the output containers and set them to the generated features

		// download output containers
		// model
		Container modelContainer = context.downloadContainer(modelContainerPath, true).getDownloadedContainer();

		// json
		Container jsonContainer = context.downloadContainer(jsonContainerPath, true).getDownloadedContainer();

		// pi
		Container piContainer = context.downloadContainer(piContainerPath, true).getDownloadedContainer();


		// set containers to features
		List<Feature> features = context.getGeneratedFeatures();
		for (Feature feature : features) {
			feature.setContainer(CONTAINER_MODEL, modelContainer);
			feature.setContainer(CONTAINER_JSON, jsonContainer);
			feature.setContainer(CONTAINER_PI, piContainer);
			// The loop variable shadows the field, so this.feature is needed to copy input fields
			// and objective type from the node itself.
			feature.setProperty("xgboost.InputFields", this.feature.getProperty("xgboost.InputFields"));
			feature.setProperty("xgboost.objectiveType", this.feature.getProperty("xgboost.objectiveType"));
		}

	}

	/**
	 * Nothing is prepared before generation; all the work happens in generateAsl.
	 */
	@Override
	public void preAslGeneration(AslGenerationContext context, List<Diagnostic> diagnostics) throws AslGeneratorException {
	}
	

}

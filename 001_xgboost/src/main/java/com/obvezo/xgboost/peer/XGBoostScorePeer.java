/*
 * Keeps a generated Python scoring script in the feature's "pythonapply.score_syntax" property and
 * describes the output fields that scoring adds. initExtensionObject must run first: it stores the
 * feature and registers this peer for input data model and property set changes. Each of those
 * changes rebuilds the script, and so does a server pre-execution event aimed at this peer.
 * getDataModelOperations reads the target's name, measurement and storage from the "Outputs"
 * container and caches them in fields. It returns an add-field operation for the predicted value
 * and, for categorical targets, one for a probability.
 */
package com.obvezo.xgboost.peer;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelEvent;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.ModelOutputRole;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.DataModelSupport;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.xgboost.common.ScoreScriptObject;
import com.obvezo.xgboost.common.XGBoostModelOutputDescriptor;
import com.obvezo.xgboost.util.XGBoostUtils;

import java.util.ArrayList;
import java.util.List;

public class XGBoostScorePeer extends XGBoostBasePeer implements OutputDataModelProvider {
	/**
	 * Set only by initExtensionObject; the other methods dereference it, so they need that call to
	 * have happened first.
	 */
	private ExtensionObject feature;
	
	/**
	 * These three are filled by getDataModelOperations and stay null until it finds a non-empty
	 * "Outputs" container.
	 */
	private StorageType targetStorage = null;
	private MeasurementType targetMeasurement = null;
	private String targetName = null;
	
	@Override
	public void initExtensionObject(ExtensionObject feature, Properties properties, ExtensionObjectContext context) {
		this.feature = feature;
		((FeatureImpl)feature).getInputDataModelProvider().addDataModelListener(this);
		((FeatureImpl)feature).addPropertySetListener(this);
	}
	
	@Override
	public void onExtensionObjectEvent(ExtensionObjectEvent event) {
		switch(event.getEventType()) {
			case serverPreExecution:
				ExtensionObjectPeer peer = (ExtensionObjectPeer) event.getEventData();
				// The event carries the peer it is meant for, and the identity check keeps other
				// peers' events from rebuilding this script.
				if (peer != null && peer == this) {
					buildScoringScript();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * The script is generated from the feature's current state; if generation throws, the property
	 * is not set and keeps its earlier value.
	 */
	private void buildScoringScript() {
		try {
			final ScoreScriptObject sso = new ScoreScriptObject(feature);
			final String pythonScript = sso.generatePythonScript();
			feature.setProperty("pythonapply.score_syntax", pythonScript);
		} catch (Exception e) {}
	}
	
	public List<DataModelOperation> getDataModelOperations(DataModel inputDataModel,
			Properties properties) throws PaswDataModelException {
	    final DataModelSupport dataModelSupport = ((Feature) feature).getSession().getFrameworkSessionSupport()
				.getDataModelSupport();
		/* output fields for scoring */
		List<DataModelOperation> operations = new ArrayList<DataModelOperation>();
		/* build entries from dm settings */
		{
			String dataModelString = XGBoostUtils.DataModelConToString(feature.getContainer("Outputs"));

			// No outputs configured: an empty list adds no fields, and the cached target values
			// are left as they were.
			if (dataModelString.equals("")) {
				return operations;
			}
			/* "TargetName" "TargetMeasurement" "TargetStorage" */
			final String[] targetFieldInfo = XGBoostUtils.parseDataModelFromModeling(dataModelString);
			targetName = targetFieldInfo[0];
			targetMeasurement = MeasurementType.valueOf(targetFieldInfo[1]);
			targetStorage = StorageType.valueOf(targetFieldInfo[2]);
		}

		final List<String> names = XGBoostUtils.generateUniqueScoreFieldsName(inputDataModel, targetName, false);
		
		//XGboost category 
		FieldBase myfield = new FieldBase();
		// The first generated name goes to the predicted field and the second to the probability
		// field.
		myfield.setFieldName(names.get(0));
		// The predicted value takes the target's own storage and measurement, so it has the same
		// type as the target.
		myfield.setStorageType(targetStorage);
		myfield.setMeasurementType(targetMeasurement);
		XGBoostModelOutputDescriptor xgbmod = new XGBoostModelOutputDescriptor(ModelOutputRole.predictedValue,
				null,  targetName, null, names.get(0), null);
		myfield.setModelOutputDescriptor(xgbmod);

		DataModelOperation dataModelOperation = dataModelSupport.newAddField(myfield.getFieldName(), myfield);
		operations.add(dataModelOperation);
		
		// Flag, nominal and ordinal targets get a second, real continuous probability field. For
		// example, a flag target yields two operations, while a continuous target yields one.
		if (targetMeasurement.equals(MeasurementType.flag) || targetMeasurement.equals(MeasurementType.nominal)
				|| targetMeasurement.equals(MeasurementType.ordinal)) {
			FieldBase myfield2 = new FieldBase();
			myfield2.setFieldName(names.get(1));
			myfield2.setStorageType(StorageType.real); // probability
			myfield2.setMeasurementType(MeasurementType.continuous); // continuous
			xgbmod = new XGBoostModelOutputDescriptor(ModelOutputRole.probability, null, targetName, null, names.get(1),
					null);
			myfield2.setModelOutputDescriptor(xgbmod);
			DataModelOperation dataModelOperation2 = dataModelSupport.newAddField(myfield2.getFieldName(), myfield2);
			operations.add(dataModelOperation2);
		}
		return operations;
	}
	
	@Override
	public void dataModelChanged(DataModelEvent event) {
		// Rebuilt because the generated script depends on the input fields.
		buildScoringScript();
	}
	
	@Override
	public void propertySetChanged(PropertySetEvent event) {
		buildScoringScript();
	}
}

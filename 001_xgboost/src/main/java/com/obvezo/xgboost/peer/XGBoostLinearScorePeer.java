/*
 * Peer for the scoring node. It regenerates the Python scoring script into
 * "pythonapply.score_syntax" after every input data model or property event, and at pre-execution
 * when the event targets this peer. As an output data model provider, it reads the target's name,
 * measurement and storage from the "Outputs" container and adds the score fields derived from
 * them.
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

public class XGBoostLinearScorePeer extends XGBoostBasePeer implements OutputDataModelProvider {
	
	private ExtensionObject feature;	

	private StorageType targetStorage = null;
	private MeasurementType targetMeasurement = null;
	private String targetName = null;
	
	@Override
	public void initExtensionObject(ExtensionObject feature, Properties properties, ExtensionObjectContext context) {
		// Listening to both sources keeps the scoring script in step with upstream and node
		// changes.
		this.feature = feature;	
		((FeatureImpl) feature).getInputDataModelProvider().addDataModelListener(this);
		((FeatureImpl) feature).addPropertySetListener(this);
	}
	
	@Override
	public void onExtensionObjectEvent(ExtensionObjectEvent evt) {
		switch (evt.getEventType()) {
			case serverPreExecution: {
				// Make sure the event is intended for this peer
				ExtensionObjectPeer peer = (ExtensionObjectPeer)evt.getEventData();
				if (peer != null && peer == this){
					buildScoringScript();
				}
				break;
			}
			default:
				break;
		}
	}
	
	private void buildScoringScript(){
		// Exceptions from ScoreScriptObject are swallowed, leaving the last script in place.
		try{
			ScoreScriptObject sso = new ScoreScriptObject(feature);
			String pythonScript = sso.generatePythonScript();			
			feature.setProperty("pythonapply.score_syntax", pythonScript);
			
		}catch(Exception e){
			
		}
	}
	
	
	@Override
	public List<DataModelOperation> getDataModelOperations(DataModel inputDataModel, Properties properties) throws PaswDataModelException {		
		DataModelSupport dataModelSupport = ((Feature)feature).getSession().getFrameworkSessionSupport().getDataModelSupport();		
		List<DataModelOperation> operations = new ArrayList<DataModelOperation>();
		// An empty serialization of the Outputs container yields no operations, so no score fields
		// are added.
		String dataModelString = XGBoostUtils.DataModelConToString(feature.getContainer("Outputs"));
		if(dataModelString.equals("")){
			return operations;
		}
		// Elements 0 to 2 are used as the target name, the measurement enum name and the storage
		// enum name. valueOf throws an unchecked IllegalArgumentException for a name that is not a
		// constant.
		String[] targetFieldInfo = XGBoostUtils.parseDataModelFromModeling(dataModelString);
		// These fields are written as a side effect of building the operations.
		targetName = targetFieldInfo[0];
		targetMeasurement = MeasurementType.valueOf(targetFieldInfo[1]);
		targetStorage = StorageType.valueOf(targetFieldInfo[2]);		
		
		// Names are generated against the input model. Element 0 names the prediction field and
		// element 1 the probability field.
		List<String> names = XGBoostUtils.generateUniqueScoreFieldsName(inputDataModel, targetName, true);
		
		FieldBase catInfoField = new FieldBase();
		catInfoField.setFieldName(names.get(0));
		catInfoField.setStorageType(targetStorage);
		catInfoField.setMeasurementType(targetMeasurement);
		// The prediction field keeps the target's own storage and measurement and carries the
		// predictedValue role, with its field name as the group ID.
		XGBoostModelOutputDescriptor xgbmod = new XGBoostModelOutputDescriptor(ModelOutputRole.predictedValue, null,
				targetName, null, names.get(0), null);
		catInfoField.setModelOutputDescriptor(xgbmod);
		operations.add(dataModelSupport.newAddField(catInfoField.getFieldName(), catInfoField));
		
		// Flag, nominal and ordinal targets get a second field, a real continuous probability. Any
		// other measurement, such as continuous, yields only the prediction field.
		if(targetMeasurement.equals(MeasurementType.flag) || targetMeasurement.equals(MeasurementType.nominal) || targetMeasurement.equals(MeasurementType.ordinal)){
			FieldBase percentageField = new FieldBase();
			percentageField.setFieldName(names.get(1));
			percentageField.setStorageType(StorageType.real);
			percentageField.setMeasurementType(MeasurementType.continuous);
			xgbmod = new XGBoostModelOutputDescriptor(ModelOutputRole.probability, null,
					targetName, null, names.get(1), null);
			percentageField.setModelOutputDescriptor(xgbmod);
			operations.add(dataModelSupport.newAddField(percentageField.getFieldName(), percentageField));	
		}
		return operations;
	}
	
	@Override
	public void dataModelChanged(DataModelEvent evt) {
		buildScoringScript();
	}
	
	@Override
	public void propertySetChanged(PropertySetEvent evt) {
		// Unlike the build peers, this rebuilds on every property event without checking its
		// source.
		buildScoringScript();
    }
}

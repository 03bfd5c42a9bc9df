/*
 * Peer for the main XGBoost build node. It writes the ModelScriptObject Python script into
 * "pythonbuild.build_syntax" on input data model changes, on its own property changes and at
 * pre-execution. As an output data model provider it always returns an empty operation list, so it
 * adds no fields downstream. Data model changes may reset the objective options from the target
 * field's measurement before the script is rebuilt.
 */
package com.obvezo.xgboost.peer;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelEvent;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.xgboost.common.ModelScriptObject;
import com.obvezo.xgboost.common.ObjectiveTypes;
import com.obvezo.xgboost.util.XGBoostUtils;

import java.util.ArrayList;
import java.util.List;

public class XGBoostPeer extends XGBoostBasePeer implements OutputDataModelProvider {
	private ExtensionObject feature;	
	private String partitionFieldName = null;
	private DataModel preDM = null;
	
	@Override
	public void initExtensionObject(ExtensionObject feature, Properties properties, ExtensionObjectContext context) {	
		// These two registrations feed dataModelChanged and propertySetChanged, which both rebuild
		// the script.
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
				// Pre-execution events carry the peer that is about to run, so only an event
				// naming this exact instance triggers a rebuild.
				if (peer != null && peer == this){
					buildModelingScript();
				}
				break;
			}
			default:
				break;
		}
	}
	
	private void buildModelingScript(){		
		try {
			// Any failure while reading properties or generating the script is caught and ignored,
			// so the old script stays.
			Properties properties = feature.getProperties();
			ModelScriptObject mso = new ModelScriptObject(properties, feature, partitionFieldName);
			String pythonScript = mso.generatePythonScript();
			
			feature.setProperty("pythonbuild.build_syntax", pythonScript);
		} catch (Exception e) {
		}
	}
	
	@Override
	public List<DataModelOperation> getDataModelOperations(DataModel inputDataModel, Properties properties) throws PaswDataModelException {		
		List<DataModelOperation> operations = new ArrayList<DataModelOperation>();
		return operations;
	}

	@Override
	public void dataModelChanged(DataModelEvent evt) {
		// An objective already set when the first model arrives is kept. Once preDM is set, each
		// change reapplies the options from the target field. A null target field property makes
		// the equals call throw NullPointerException.
		if(preDM != null || feature.getProperty("xgboost.objectiveType") == null || feature.getProperty("xgboost.objectiveType").equals("")){
			DataModel dm = evt.getDataModelProvider().getDataModel();
			boolean partitionFlag = false;
			
			String targetField = (String)feature.getProperty("xgboost.TargetField");					
			if(!targetField.equals("") && dm.containsField(targetField)){
				Field field = dm.getField(targetField);
				MeasurementType mtype = field.getFieldMeasurement();
				// The target's measurement type is mapped to an objective group that decides which
				// options the combo box offers.
				ObjectiveTypes otype = XGBoostUtils.getFieldMeasureFromDM(mtype);
				XGBoostUtils.updateObjectiveComboBox(feature, otype);
			}else{
				XGBoostUtils.updateObjectiveComboBox(feature, ObjectiveTypes.DEFAULT);
			}
			
			// partitionFlag stays false, so partitionFieldName is always reset to null and the
			// script is built with no partition field.
			if(!partitionFlag)
				partitionFieldName = null;
			
		}
		// Storing the model after the check leaves the first event as the only one that can keep a
		// saved objective.
		preDM = evt.getDataModelProvider().getDataModel();
		buildModelingScript();
	}

	@Override
	public void propertySetChanged(PropertySetEvent evt) {
		// Rebuild the modeling script when this node's properties change
		if (evt.getSource().equals(feature)){		
			buildModelingScript();
		}
    }
}

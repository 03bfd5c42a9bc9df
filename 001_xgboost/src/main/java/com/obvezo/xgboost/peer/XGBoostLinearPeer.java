/*
 * Peer for the linear build node that keeps the Python build script in the
 * "pythonbuild.build_syntax" property. It rebuilds the script when the input data model changes,
 * when this node's own properties change, and on a server pre-execution event aimed at this peer.
 * On data model changes it may also reset the objective choices from the target field's
 * measurement before rebuilding.
 */
package com.obvezo.xgboost.peer;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelEvent;
import com.obvezo.framework.common.data.DataModelListener;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.xgboost.common.LinearModelScriptObject;
import com.obvezo.xgboost.common.ObjectiveTypes;
import com.obvezo.xgboost.util.XGBoostUtils;

public class XGBoostLinearPeer extends XGBoostBasePeer implements DataModelListener {
	
	private ExtensionObject feature;	
	private String partitionFieldName = null;
	private DataModel preDM = null;
	
	@Override
	public void initExtensionObject(ExtensionObject feature, Properties properties, ExtensionObjectContext context) {
		// Registering for input data model and property events is what drives every later rebuild.
		// Without it the script would be generated only at pre-execution.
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
				// The event data names the peer that is about to run, and the identity check
				// ignores events meant for other nodes.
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
		// Any exception from script generation is swallowed, so the property keeps its previous
		// script.
		try {
			Properties properties = feature.getProperties();
			LinearModelScriptObject lmso = new LinearModelScriptObject(properties, feature, partitionFieldName);
			String pythonScript = lmso.generatePythonScript();
			
			feature.setProperty("pythonbuild.build_syntax", pythonScript);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void dataModelChanged(DataModelEvent evt) {
		// The first data model event, while preDM is still null, leaves an objective that is
		// already set alone. Every later event resets the choices. The target field property is
		// cast to String, and if it is null the equals call throws NullPointerException.
		if(preDM != null || feature.getProperty("xgboost.objectiveType") == null || feature.getProperty("xgboost.objectiveType").equals("")){
			DataModel dm = evt.getDataModelProvider().getDataModel();
			boolean partitionFlag = false;
			
			String targetField = (String)feature.getProperty("xgboost.TargetField");					
			// An empty target name or a target missing from the incoming model falls back to the
			// DEFAULT objective list.
			if(!targetField.equals("") && dm.containsField(targetField)){
				Field field = dm.getField(targetField);
				MeasurementType mtype = field.getFieldMeasurement();
				ObjectiveTypes otype = XGBoostUtils.getFieldMeasureFromDM(mtype);
				XGBoostUtils.updateObjectiveComboBox(feature, otype);
			}else{
				XGBoostUtils.updateObjectiveComboBox(feature, ObjectiveTypes.DEFAULT);
			}
			
			// partitionFlag is never set to true here, so every reset clears partitionFieldName.
			if(!partitionFlag)
				partitionFieldName = null;
			
		}
		// The model is recorded only after the check, which is why only the first event can keep
		// an existing objective.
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

/*
 * Keeps the objective-type and evaluation-metric choices of a feature's Swing settings dialog in
 * step with its target field. On init it copies saved values into the controls and derives a
 * starting objective type from the target fields of the input data model. When the target field
 * control changes, it works out the new objective type from that field's measurement and refills
 * both combo boxes, keeping earlier selections only while they stay legal. Edits to the objective
 * or metric control are written back to the feature's properties. Actions and events reach the
 * ActionHandler only once initSwingUI has created it.
 */
package com.obvezo.xgboost.as.ui;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.xgboost.as.common.ObjectiveTypes;
import com.obvezo.xgboost.as.util.Copyright;
import com.obvezo.xgboost.as.util.XGBoostUtils;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Analytics Products: Studio Edition\r\n\r\n© Copyright Example Corp. 2017\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
/**
 * The Swing developer extension entry point class.
 *
 */

public class XGBoostUIPeer implements ExtensionObjectSwingUIPeer {

	private DataModel dataModel = null;
	private ExtensionObject feature;
	private ControlListener ObjectiveControlListener = null;
	@SuppressWarnings("unused")
	private Control comboBoxControl = null;
	private ExtensionObjectSwingUI swingUI = null;
	/**
	 * Objective type derived from the last target seen; the combo boxes are refilled only when a
	 * new target yields a different type.
	 */
	private ObjectiveTypes preType = null;
	private String preTarget = null;
	private ActionHandler actionHandler = null;
	


	@Override
	public void disposeSwingUI() {
		return;
	}

	@Override
	public void handleAction(String actionName, String parameter, Properties properties) {
		if(actionHandler!=null){
			actionHandler.handleAction(actionName, parameter);
		}	
	}

	@Override
	public void initSwingUI(ExtensionObjectSwingUI swingUI, Properties properties, ExtensionObjectSwingUIContext context) {
		
		// The extension object is cast to Feature, so any other kind of extension object fails
		// here with a ClassCastException.
		this.feature = (Feature) swingUI.getExtensionObject();
		dataModel = ((Feature) swingUI.getExtensionObject()).getInputDataModelProvider().getDataModel();
		this.swingUI = swingUI;
	    actionHandler = new ActionHandler(swingUI);
		// restore the saved objective type
		String objPeer = (String) feature.getProperty("xgboost.objectiveType");
		if (objPeer != null) {
			swingUI.setControlValue("xgboost.objectiveType", objPeer);
			// Writing the value back keeps the property and the control in agreement from the
			// start.
			swingUI.getExtensionObject().setProperty("xgboost.objectiveType", objPeer); 
		}
		// restore the saved evaluation metric
		String evalMetricPeer = (String) feature.getProperty("xgboost.evalMetric");
		if (evalMetricPeer != null) {
			swingUI.setControlValue("xgboost.evalMetric", evalMetricPeer);
			swingUI.getExtensionObject().setProperty("xgboost.evalMetric", evalMetricPeer);
		}
		
		// preType ends up as the measurement type of the only target, or DEFAULT once a second
		// target is found; e.g. fields a(input), b(target), c(target) give b's type after b, then
		// DEFAULT and a stop at c. With no target it stays null.
		int targetCounter = 0;
		for (int i = 0; i < dataModel.getFieldCount(); i++) {
			Field f = dataModel.getField(dataModel.getFieldName(i));
			if (f.getFieldRole().equals(RoleType.target)) {
				preType = XGBoostUtils.getFieldMeasureFromDM(f.getFieldMeasurement());
				targetCounter++;
			}
			if(targetCounter > 1){
				preType = ObjectiveTypes.DEFAULT;
				break;
			}
		}
	}

	@Override
	public void onSwingUIEvent(SwingUIEvent event) {
		// The handler sees every event before the peer's own handling below.
		if (actionHandler != null) actionHandler.onSwingUIEvent(event);
		switch (event.getEventType()) {
		case controlValueChanged:
			if (event.getEventData().equals("xgboost.TargetField")) {
				// The data model is read again because the input fields may have changed since
				// init.
				dataModel = ((Feature) event.getSwingUI().getExtensionObject()).getInputDataModelProvider().getDataModel();
				ObjectiveTypeComboBoxControl otcb = (ObjectiveTypeComboBoxControl) swingUI.getPropertyControl("xgboost.objectiveType");
				EvaluationMetricsComboxControl evalMetricCombox = (EvaluationMetricsComboxControl) swingUI.getPropertyControl("xgboost.evalMetric");
				// Clearing the target while an objective is stored resets preType to DEFAULT, so
				// the next target with a non-default type counts as a change and triggers a
				// refill.
				if(event.getSwingUI().getControlValue("xgboost.TargetField") == null  && feature.getProperties().getProperty("xgboost.objectiveType") !=null){
					preType = ObjectiveTypes.DEFAULT;
					break;
				}
				String targetName = (String) event.getSwingUI().getControlValue("xgboost.TargetField");
				// With no input fields there is nothing to look up, so neither combo box is
				// touched.
				if(dataModel.getFieldCount() == 0) return;
				if(dataModel.getFieldCount() == 0 && preTarget == null){
					otcb.setComboBoxItems(ObjectiveTypes.DEFAULT, null);
					evalMetricCombox.setComboBoxItems(ObjectiveTypes.DEFAULT, null);
				}

				// A null target name skips the refill entirely.
				if (targetName != null && !targetName.equals(preTarget)) {
					ObjectiveTypes newOType = XGBoostUtils.getFieldMeasureFromDM(dataModel.getField(targetName).getFieldMeasurement());
					// Same type as before means the current items and selections are left as they
					// are.
					if (!newOType.equals(preType)) {
						preType = newOType;
						// The selections are read from the control manager's property set, i.e.
						// what the dialog currently holds.
						String preselectedOT = (String) ((SwingFeatureUI)event.getSwingUI()).getControlManager().getPropertySetProvider().getProperties().getProperty("xgboost.objectiveType");
						String preselectedEM = (String) ((SwingFeatureUI)event.getSwingUI()).getControlManager().getPropertySetProvider().getProperties().getProperty("xgboost.evalMetric");
						// A previous objective that is legal for the new type stays selected;
						// otherwise the box is left with no selection and the feature's objective
						// is updated for the new type.
						if(XGBoostUtils.isObjectiveLegal(preselectedOT,newOType))
							otcb.setComboBoxItems(newOType, preselectedOT);
						else {
							otcb.setComboBoxItems(newOType, null);
							XGBoostUtils.updateObjectiveComboBox(feature, newOType); 
						}

						// Legality of the previous metric is judged against the objective now stored,
						// so a metric that does not fit a reset objective is reset too.
						if(XGBoostUtils.isObjectiveTypeEvalMetricMatch(feature.getProperty("xgboost.objectiveType").toString(), preselectedEM)){
							evalMetricCombox.setComboBoxItems(newOType, preselectedEM);
						}else{
							evalMetricCombox.setComboBoxItems(newOType, null);
							XGBoostUtils.updateEvaluMetricsComboBox(feature,newOType);
						}	
					}
				}
			} else if (event.getEventData().equals("xgboost.objectiveType")) {
				// Storing the control value on the feature is what initSwingUI later reads to
				// restore the choice.
				feature.setProperty("xgboost.objectiveType", swingUI.getControlValue("xgboost.objectiveType"));
			} else if (event.getEventData().equals("xgboost.evalMetric")) {
				feature.setProperty("xgboost.evalMetric", swingUI.getControlValue("xgboost.evalMetric"));
			}
			break;
		default:
			break;
		}
	}
}

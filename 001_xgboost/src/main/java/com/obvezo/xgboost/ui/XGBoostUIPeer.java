/*
 * Keeps the XGBoost objective combo box in line with the chosen target field. initSwingUI caches
 * the feature, its input data model and the UI, restores a saved objective into the control, and
 * derives a starting objective type from the target field's measurement. When the target control
 * changes, the type is derived again and the combo box refilled, keeping the saved objective only
 * if it is legal for the new type. When the objective control changes, its value is written back
 * to the feature. Every event is also forwarded to an ActionHandler.
 */
package com.obvezo.xgboost.ui;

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
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.xgboost.common.ObjectiveTypes;
import com.obvezo.xgboost.util.XGBoostUtils;

public class XGBoostUIPeer implements ExtensionObjectSwingUIPeer {

	private DataModel dataModel = null;
	private ExtensionObject feature;
	private ExtensionObjectSwingUI swingUI = null;
	/**
	 * Objective type of the last target seen; new types are compared against it, so the combo box
	 * is refilled only when the type changes.
	 */
	private ObjectiveTypes preType = null;
	private String preTarget = null;
	private ActionHandler actionHandler = null;

	public void disposeSwingUI() {

	}

	public void handleAction(String actionName, String parameter, Properties parameters) {
		if (actionHandler != null) {
			actionHandler.handleAction(actionName, parameter);
		}
	}

	public void initSwingUI(ExtensionObjectSwingUI inodeSwingUI, Properties parameters,
			ExtensionObjectSwingUIContext peerContext) {
		feature = (Feature) inodeSwingUI.getExtensionObject();
		dataModel = ((Feature) inodeSwingUI.getExtensionObject()).getInputDataModelProvider().getDataModel();
		swingUI = inodeSwingUI;
		actionHandler = new ActionHandler(inodeSwingUI);

		// A saved objective is pushed into the control and set on the extension object so both
		// start from the same value.
		String objPeer = (String) feature.getProperty("xgboost.objectiveType");
		if (objPeer != null) {
			swingUI.setControlValue("xgboost.objectiveType", objPeer);
			swingUI.getExtensionObject().setProperty("xgboost.objectiveType", objPeer);
		}
		// Counts target-role fields. With one target, its measurement sets preType. As soon as a
		// second is seen, preType becomes DEFAULT and the scan stops: with targets at fields 2 and
		// 5, field 2 sets the derived type and field 5 brings the count to 2 and resets it.
		int targetCounter = 0;
		for (int i = 0; i < dataModel.getFieldCount(); i++) {
			Field f = dataModel.getField(dataModel.getFieldName(i));
			if (f.getFieldRole().equals(RoleType.target)) {
				preType = XGBoostUtils.getFieldMeasureFromDM(f.getFieldMeasurement());
				targetCounter++;
			}
			if (targetCounter > 1) {
				preType = ObjectiveTypes.DEFAULT;
				break;
			}
		}
	}

	public void onSwingUIEvent(SwingUIEvent se) {
		if (actionHandler != null) actionHandler.onSwingUIEvent(se);
		switch (se.getEventType()) {
		case controlValueChanged:
			if (se.getEventData().equals("xgboost.TargetField")) {
				// The data model is fetched again because the input may have changed since
				// initSwingUI.
				dataModel = ((Feature) se.getSwingUI().getExtensionObject()).getInputDataModelProvider()
						.getDataModel();
				ObjectiveTypeComboBoxControl otcb = (ObjectiveTypeComboBoxControl) swingUI
						.getPropertyControl("xgboost.objectiveType");

				// A cleared target while the feature holds an objective resets preType to DEFAULT
				// and leaves the switch without touching the combo box.
				if (se.getSwingUI().getControlValue("xgboost.TargetField") == null) {
					if (feature.getProperties().getProperty("xgboost.objectiveType") != null) {
						preType = ObjectiveTypes.DEFAULT;
						break;
					}
				}
				String targetName = (String) se.getSwingUI().getControlValue("xgboost.TargetField");
				// Returns when the input has no fields, since there is no target field to look up.
				if (dataModel.getFieldCount() == 0)
					return;
				
				if (dataModel.getFieldCount() == 0 && preTarget == null)
					otcb.setComboBoxItems(ObjectiveTypes.DEFAULT, null);

				if (targetName != null && !targetName.equals(preTarget)) {
					ObjectiveTypes newOType = XGBoostUtils
							.getFieldMeasureFromDM(dataModel.getField(targetName).getFieldMeasurement());
					// Only a different objective type refills the combo box; choosing another
					// target of the same type keeps the current list and selection.
					if (!newOType.equals(preType)) {
						preType = newOType;
						String preselected = (String) ((SwingFeatureUI) se.getSwingUI()).getControlManager()
								.getPropertySetProvider().getProperties()
								.getProperty("xgboost.objectiveType");
						// A preselected objective legal for the new type stays selected. Otherwise
						// the list is filled with no selection and XGBoostUtils updates the
						// feature's objective for the new type.
						if (XGBoostUtils.isObjectiveLegal(preselected, newOType)) {
							otcb.setComboBoxItems(newOType, preselected);
							break;
						}
						otcb.setComboBoxItems(newOType, null);
						XGBoostUtils.updateObjectiveComboBox(this.feature, newOType);

					}
				}
				break;

			} else if (se.getEventData().equals("xgboost.objectiveType")) {
				// Copies the chosen objective onto the feature, where initSwingUI finds it again
				// on the next open.
				feature.setProperty("xgboost.objectiveType",
						swingUI.getControlValue("xgboost.objectiveType"));
			}
		}
	}
}

/*
 * Fills a combo box with XGBoost objective names that suit the measurement type of the chosen
 * target field. dataModelUpdated reads the stored objective and target field from the property set
 * provider and maps the field's measurement to an ObjectiveTypes value through XGBoostUtils.
 * setComboBoxItems then rebuilds the list and tries to keep the earlier choice. lastType and preDM
 * carry state between updates, and the context must be a SwingFeatureUI because the properties are
 * reached through that cast.
 */
package com.obvezo.xgboost.ui;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.xgboost.common.ObjectiveTypes;
import com.obvezo.xgboost.util.XGBoostUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ObjectiveTypeComboBoxControl implements PropertyControl, ControlListener, ItemListener {
	private PropertyControlContext propertyControlContext = null;
	private JComboBox<String> comboBox = new JComboBox<String>();
	
	// linear regression type
	private final static List<String> OBJECTIVE_LINEAR = Arrays.asList("reg:linear", "reg:logistic", "reg:gamma", "reg:tweedie", "count:poisson", "rank:pairwise");
	// flag type
	private final static List<String> OBJECTIVE_FLAG = Arrays.asList("binary:logistic", "multi");
	// multi-class type
	private final static List<String> OBJECTIVE_MULTI = Arrays.asList("multi");
	
	// last time changed OBJECTIVE
	private ObjectiveTypes lastType = null;
	
	// data model seen on the previous update
	private DataModel preDM = null;
	
	public ObjectiveTypeComboBoxControl() {
		// itemStateChanged is empty, so selection events cause no action here.
		comboBox.addItemListener(this);
	}
	public void itemStateChanged(ItemEvent e) {
	}

	public void controlSelectionChanged(ControlEvent arg0) {}

	public void controlValueChanged(ControlEvent arg0) {}

	public void dataModelUpdated(DataModel dataModel) {	
		// This cast throws ClassCastException unless the context is a SwingFeatureUI.
		String preSelected = (String) ((SwingFeatureUI) this.propertyControlContext)
				.getControlManager().getPropertySetProvider()
				.getProperty("xgboost.objectiveType");
		String targetField = (String) ((SwingFeatureUI) this.propertyControlContext)
                .getControlManager().getPropertySetProvider()
                .getProperty("xgboost.TargetField");
		// An empty stored objective counts as no preselection, so setComboBoxItems falls back to
		// the box's current selection.
		if(preSelected.equals("")){
			preSelected = null;
		}
		if (!targetField.equals("") && dataModel.containsField(targetField)) {
            Field f = dataModel.getField(targetField);
            MeasurementType mt = f.getFieldMeasurement();
            // The measurement of the target field picks which objective list is shown.
            ObjectiveTypes otype = XGBoostUtils.getFieldMeasureFromDM(mt);
			setComboBoxItems(otype, preSelected);
        } else {
			setComboBoxItems(ObjectiveTypes.DEFAULT, preSelected);
		}
		// On the first update with no stored objective, the list is rebuilt from the defaults.
		if (preDM==null) {
			if (preSelected == null)
				setComboBoxItems(ObjectiveTypes.DEFAULT, null);
		}
		preDM = dataModel;
		// With no fields, or no target according to XGBoostUtils, the default list wins over the
		// type chosen above, and the current selection is kept if it is among the eight default
		// names.
		if (preDM.getFieldCount() == 0 || !XGBoostUtils.isTargetExistInDM(preDM)) {
			setComboBoxItems(ObjectiveTypes.DEFAULT, null);
		}
	}

	public void disposeControl() {}

	public Object getControlValue() {
		return comboBox.getSelectedItem();
	}

	public JComponent getUIComponent() {
		return comboBox;
	}

	public void initControl(String propertyName, Properties prop,
			PropertyControlContext pcc) {
		comboBox.setEnabled(true);
        this.propertyControlContext = pcc;
        // start with the default objective list
        setComboBoxItems(ObjectiveTypes.DEFAULT, null);
	}

	public boolean isControlEnabled() {
		return comboBox.isEnabled();
	}

	public void setControlEnabled(boolean flag) {
		comboBox.setEnabled(flag);
	}

	/**
	 * The value goes to the property set only; the combo box shows it after a later
	 * dataModelUpdated passes it back as the preselection.
	 */
	public void setControlValue(Object value) {
		String controlValue = (String) value;
	    ((SwingFeatureUI)this.propertyControlContext).getControlManager().getPropertySetProvider()
	        .setProperty("xgboost.objectiveType", controlValue);	    
	}
	
	/**
	 * populate content of the objectiveType combobox in accordance with the measure
	 * @param oType - different type of dependent variable (nominal/ordinal, scaled, ...).
	 */
	public void setComboBoxItems(ObjectiveTypes oType, String preSelected) {
		// The selection is captured before the list is rebuilt, because removeAllItems discards
		// it.
		String selected = (preSelected == null)? (String)comboBox.getSelectedItem(): preSelected;	
		// A null type gets the default list but leaves lastType unchanged and restores no
		// selection.
		if (oType == null) { // The enum didn't match.
			List<String> objectiveDefault = new ArrayList<String>();
			objectiveDefault.addAll(OBJECTIVE_LINEAR);
			objectiveDefault.addAll(OBJECTIVE_FLAG);
			setComboBoxValues(objectiveDefault);
			return;
		}
		List<String> values = new ArrayList<String>();
		// A type name not listed below leaves values empty, so the box ends up with no items.
		switch (oType.name()) {
		case "DEFAULT":
			values.addAll(OBJECTIVE_LINEAR);
			values.addAll(OBJECTIVE_FLAG);
			break;
		case "LINEAR":
			values.addAll(OBJECTIVE_LINEAR);
			break;
		case "FLAG":
			values.addAll(OBJECTIVE_FLAG);
			break;
		case "MULTI":
			values.addAll(OBJECTIVE_MULTI);
			break;
		}
		// DefaultComboBoxModel selects the first item added. Example: for FLAG with "reg:linear"
		// selected before, the name is not in the new list, so "binary:logistic" stays selected;
		// with "multi" selected before, it is restored.
		setComboBoxValues(values);
		if(lastType != null){
			setSelectedValue(values, selected);
		}
		lastType = oType;
	}
	
	private void setComboBoxValues(List<String> values){
		comboBox.removeAllItems();
		for (String string : values) {
			comboBox.addItem(string);
		}
	}
	
	private void setSelectedValue(List<String> values, String selectedValue){
		// A null or absent name keeps the default first-item selection.
		if(values.contains(selectedValue)){
			comboBox.setSelectedItem(selectedValue);
		}
	}
}

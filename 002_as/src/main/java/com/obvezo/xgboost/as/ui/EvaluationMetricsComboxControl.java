/*
 * Offers XGBoost evaluation metric names in a Swing combo box and narrows the list to the metrics
 * that fit the target field's measurement. The host calls initControl first, which stores the
 * context and fills the full list. dataModelUpdated later reads the stored metric and target field
 * from the property set, maps the field's measurement to an ObjectiveTypes value and repopulates
 * through setComboBoxItems. For a FLAG type the list also depends on the objective control's
 * current value, and ObjectiveTypeComboBoxControl calls setComboBoxItems directly when the
 * objective changes. setControlValue writes the chosen metric back to the xgboost.evalMetric
 * property.
 */
package com.obvezo.xgboost.as.ui;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.xgboost.as.common.ObjectiveTypes;
import com.obvezo.xgboost.as.util.Copyright;
import com.obvezo.xgboost.as.util.XGBoostUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Combo box control for the XGBoost evaluation metric; the offered metrics depend on the target field's measurement.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Vendor SPSS Products: Modeler Desktop\r\n\r\n\u00a9 Copyright Example Vendor 2017\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
public class EvaluationMetricsComboxControl implements PropertyControl, ControlListener, ItemListener{

	/**
	 * Set by initControl and cast to SwingFeatureUI on each property lookup, so every method that
	 * reads properties needs initControl to have run first.
	 */
	private PropertyControlContext propertyControlContext = null;
	private JComboBox<String> comboBox = new JComboBox<String> ();
	
	/**
	 * The three metric groups; the DEFAULT list is their concatenation in this order, ten names in
	 * all.
	 */
	private final static List<String> EvaluationMetrics_LINEAR = Arrays.asList("rmse","mae","logloss", "auc", "ndcg", "map", "gamma-deviance");
	private final static List<String> EvaluationMetrics_FLAG = Arrays.asList("error");
	private final static List<String> EvaluationMetrics_MULTI = Arrays.asList("mlogloss", "merror");
	/**
	 * Null until the first setComboBoxItems call with a non-null type; while it is null, the
	 * previous selection is not restored.
	 */
	private ObjectiveTypes lastType = null;
	/**
	 * Data model from the previous dataModelUpdated call; it is null only before the first update,
	 * which is how that method tells the first update apart.
	 */
	private DataModel preDM = null;
	
	public EvaluationMetricsComboxControl(){
		comboBox.addItemListener(this);
	}	
	
	//itemListener 
	public void itemStateChanged(ItemEvent arg0) {

		
	}
	//controlListener
	public void controlSelectionChanged(ControlEvent arg0) {
		
	}	
	//controlListener
	public void controlValueChanged(ControlEvent arg0) {
		
	}

	public void dataModelUpdated(DataModel dataModel) {
		String preSelected = (String)((SwingFeatureUI)propertyControlContext)
				.getControlManager()
				.getPropertySetProvider()
				.getProperty("xgboost.evalMetric");		
		String targetField = (String)((SwingFeatureUI)propertyControlContext)
				.getControlManager()
				.getPropertySetProvider()
				.getProperty("xgboost.TargetField");	
		// An empty stored metric counts as no preference, so setComboBoxItems falls back to the
		// current selection.
		if (preSelected.equals(""))
		{
			preSelected = null;
		}
		// Without a target field the list stays as it is and only the data model is remembered.
		if (targetField==null || targetField.isEmpty()|| targetField.equalsIgnoreCase(""))
		{
			preDM = dataModel;
			return;
		}
		if (!targetField.equals("")&&dataModel.containsField(targetField))
		{
			Field field = dataModel.getField(targetField);
			MeasurementType mtype = field.getFieldMeasurement();
			// XGBoostUtils maps the measurement to a list type; a null result gives the full list
			// without restoring the selection.
			ObjectiveTypes otype = XGBoostUtils.getFieldMeasureFromDM(mtype);
			setComboBoxItems(otype,preSelected);
		}
		else
		{
			// A target name that is absent from the data model gets the full DEFAULT list.
			setComboBoxItems(ObjectiveTypes.DEFAULT,preSelected);
		}
		// On the first update with no stored metric, the full list replaces whatever the target's
		// type chose above.
		if (preDM == null&&preSelected == null)
			setComboBoxItems(ObjectiveTypes.DEFAULT,null);
		preDM = dataModel;
		// A data model with no fields always ends on the full list, whatever was chosen above.
		if(preDM.getFieldCount()==0)
		{
			setComboBoxItems(ObjectiveTypes.DEFAULT,null);
		}
		
	}

	public void disposeControl() {
		
	}
	//PropertyControl
	public Object getControlValue() {
		// Returns the combo box's current item, which is null when the list is empty.
		return comboBox.getSelectedItem();
	}


	// PropertyControl
	public JComponent getUIComponent() {
		return comboBox;
	}

	// PropertyControl
	public void initControl(String controlId, Properties properties, PropertyControlContext context) {
        comboBox.setEnabled(true);
        // The context is stored before the list is filled; the DEFAULT branch used here reads no
        // properties, but later FLAG updates do.
        propertyControlContext = context;
        setComboBoxItems(ObjectiveTypes.DEFAULT,null);
    }

	// PropertyControl
    public boolean isControlEnabled() {
        return comboBox.isEnabled();
    }

	// PropertyControl
    public void setControlEnabled(boolean enabled) {
        comboBox.setEnabled(enabled);
    }
	// PropertyControl
    public void setControlValue(Object value) {
    	// Only writes the property; the combo box's selection is not changed here.
    	String controlValue = (String) value;
        ((SwingFeatureUI)propertyControlContext)
        .getControlManager()
        .getPropertySetProvider()
        .setProperty("xgboost.evalMetric", controlValue);
    }	
    
    public void setComboBoxItems(ObjectiveTypes oType,String preSelected)
    {
    	// A null preference means keep the current selection, which is read before the items are
    	// removed.
    	String selected = preSelected == null ? (String)comboBox.getSelectedItem() : preSelected;
    	// A null type gives all ten metrics and returns early, so the selection is not restored
    	// and lastType is not updated.
    	if(oType == null )
    	{
    		List<String> evalMetricsDefault = new ArrayList<String>();
    		evalMetricsDefault.addAll(EvaluationMetrics_LINEAR);
    		evalMetricsDefault.addAll(EvaluationMetrics_FLAG);  
    		evalMetricsDefault.addAll(EvaluationMetrics_MULTI);  
			setComboBoxValues(evalMetricsDefault);
			return;
    	}
    	List<String> values = new ArrayList<String>(); 
    	// Switches on the constant's name; any other constant leaves the list empty.
    	switch(oType.name()){
		case "DEFAULT":{
			values.addAll(EvaluationMetrics_LINEAR);
    		values.addAll(EvaluationMetrics_FLAG);
    		values.addAll(EvaluationMetrics_MULTI);
			break;	
		}
		case "LINEAR":{
			values.addAll(EvaluationMetrics_LINEAR);
			break;
		}
		case "FLAG":{
			String preSelectedOT = (String)((SwingFeatureUI)propertyControlContext)
					.getControlManager()
					.getPropertySetProvider()
					.getProperty("xgboost.objectiveType");
			ObjectiveTypeComboBoxControl otCC = (ObjectiveTypeComboBoxControl)((SwingFeatureUI)propertyControlContext)
					.getExtensionObjectUI()
					.getPropertyControl("xgboost.objectiveType");
			// When the objective control is registered, its live selection takes precedence over
			// the stored property. Only binary:logistic gets error; any other objective gets
			// mlogloss and merror.
			if (otCC!=null)	preSelectedOT = otCC.getControlValue().toString();
			if(preSelectedOT.equalsIgnoreCase("binary:logistic"))
				values.addAll(EvaluationMetrics_FLAG);
			else
				values.addAll(EvaluationMetrics_MULTI);
			break;
		}
		case "MULTI":{
			values.addAll(EvaluationMetrics_MULTI);
			break;	
		}
		default:
			
			break;
    	}
    	setComboBoxValues(values);
    	// The first population skips restoring, so the combo box keeps its own selection of the
    	// first added item.
    	if(lastType!=null)
    	{
    		setSelectedValue(values,selected);	
    	}
    	lastType = oType;
    	
    }
    private  void setComboBoxValues(List<String> values)
    {
    	// Clearing and re-adding fires item events to this control's listener, which does nothing.
    	comboBox.removeAllItems();
    	for (String string: values)
    	{
    		comboBox.addItem(string);
    	}
    	
    }
    
    private void setSelectedValue(List<String> values, String selectedValue)
    {
		// A value that is not in the new list leaves the selection where repopulation put it; for
		// example, auc is kept for LINEAR but dropped for MULTI.
		if(values.contains(selectedValue))
		{
			comboBox.setSelectedItem(selectedValue);
		}		
    }
}

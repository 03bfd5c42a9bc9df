/*
 * Offers XGBoost objective names in a Swing combo box and keeps the evaluation metric control
 * consistent with them. initControl stores the context and fills the full list. dataModelUpdated
 * reads the stored objective and target field, maps the target's measurement to an ObjectiveTypes
 * value and repopulates through setComboBoxItems. Each repopulation with a non-null type then
 * pushes the same type to the metric control and writes the stored metric back to the extension
 * object. When the selection changes, itemStateChanged checks the current metric against the
 * objective and rebuilds the metric list if they do not match.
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
 * Combo box control for the XGBoost objective type; keeps the evaluation metric control in step with it.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Vendor SPSS Products: Modeler Desktop\r\n\r\n\u00a9 Copyright Example Vendor 2017\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
public class ObjectiveTypeComboBoxControl  implements PropertyControl, ControlListener, ItemListener {
	/**
	 * Set by initControl; item events raised while the list is filled read this context, so it
	 * must be stored before any population.
	 */
	private PropertyControlContext propertyControlContext = null;
	private JComboBox<String> comboBox = new JComboBox<String> ();
	private final static List<String> OBJECTIVE_LINEAR = Arrays.asList("reg:linear", "reg:logistic","reg:gamma","reg:tweedie", "rank:pairwise");
	/**
	 * multi appears both here and as the whole MULTI list, so the FLAG and MULTI types both offer
	 * it.
	 */
	private final static List<String> OBJECTIVE_FLAG = Arrays.asList("binary:logistic","multi");
	private final static List<String> OBJECTIVE_MULTI = Arrays.asList("multi");	
	/**
	 * Null until the first setComboBoxItems call with a non-null type; while it is null, the
	 * previous selection is not restored.
	 */
	private ObjectiveTypes lastType = null;
	private DataModel preDM = null;
	
	public ObjectiveTypeComboBoxControl(){
		comboBox.addItemListener(this);
	}	
	
	//itemListener 
	public void itemStateChanged(ItemEvent e) {
		// Swing calls this for both the deselected and the newly selected item, including during
		// repopulation, so the check runs for each of them.
		EvaluationMetricsComboxControl emCC = (EvaluationMetricsComboxControl)((SwingFeatureUI)propertyControlContext)
    			.getExtensionObjectUI()
    			.getPropertyControl("xgboost.evalMetric");
    	// Until the metric control is registered there is nothing to keep consistent.
    	if (emCC==null) return;
		String emType = emCC.getControlValue() == null ? null : emCC.getControlValue().toString();
		String otType = e.getItem().toString();
		// Only a mismatch as judged by XGBoostUtils triggers a rebuild; the current metric is
		// passed as the preference, so it stays selected if the objective's type still offers it.
		if(emType!=null&&otType!=null&&!XGBoostUtils.isObjectiveTypeEvalMetricMatch(otType,emType))
		{
			emCC.setComboBoxItems(XGBoostUtils.getOTtypes(otType),emType);
			XGBoostUtils.updateEvaluMetricsComboBox(((SwingFeatureUI)propertyControlContext)
					.getExtensionObjectUI()
					.getExtensionObject(), XGBoostUtils.getOTtypes(otType));
		}
		
		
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
				.getProperty("xgboost.objectiveType");	
		String targetField = (String)((SwingFeatureUI)propertyControlContext)
				.getControlManager()
				.getPropertySetProvider()
				.getProperty("xgboost.TargetField");		
		// An empty stored objective counts as no preference.
		if (preSelected.equals(""))
		{
			preSelected = null;
		}
		// Without a target field both lists stay unchanged and the metric control is not touched.
		if (targetField==null || targetField.isEmpty()|| targetField.equalsIgnoreCase(""))
		{
			preDM = dataModel;
			return;
		}
		if (!targetField.equals("")&&dataModel.containsField(targetField))
		{
			Field field = dataModel.getField(targetField);
			MeasurementType mtype = field.getFieldMeasurement();
			ObjectiveTypes otype = XGBoostUtils.getFieldMeasureFromDM(mtype);
			setComboBoxItems(otype,preSelected);
		}
		else
		{
			setComboBoxItems(ObjectiveTypes.DEFAULT,preSelected);
		}
		// On the first update with no stored objective, the full list is set again, which also
		// resets the metric control to its full list.
		if (preDM == null&&preSelected == null)
			setComboBoxItems(ObjectiveTypes.DEFAULT,null);
		preDM = dataModel;
		// A data model with no fields always ends on the full list.
		if(preDM.getFieldCount()==0)
		{
			setComboBoxItems(ObjectiveTypes.DEFAULT,null);
		}		
	}

	public void disposeControl() {
		
	}
	//PropertyControl
	public Object getControlValue() {
		return comboBox.getSelectedItem();
	}


	// PropertyControl
	public JComponent getUIComponent() {
		return comboBox;
	}

	// PropertyControl
	public void initControl(String controlId, Properties properties, PropertyControlContext context) {
        comboBox.setEnabled(true);
        // Stored before setComboBoxItems, because adding items fires itemStateChanged, which casts
        // and reads this context.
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
    	// Only writes the property; the selection is unchanged.
    	String controlValue = (String) value;
        ((SwingFeatureUI)propertyControlContext)
        .getControlManager()
        .getPropertySetProvider()
        .setProperty("xgboost.objectiveType", controlValue);
    }	
    
    public void setComboBoxItems(ObjectiveTypes oType,String preSelected)
    {
    	// The stored metric is read before the objective list changes, so the value handed to the
    	// metric control and written back below is the one held before this call's item events.
    	String preSelectedEM = (String)((SwingFeatureUI)propertyControlContext)
				.getControlManager()
				.getPropertySetProvider()
				.getProperty("xgboost.evalMetric");	
    	String selected = preSelected == null ? (String)comboBox.getSelectedItem() : preSelected;
    	// A null type gives the seven names of OBJECTIVE_LINEAR and OBJECTIVE_FLAG and returns
    	// before the metric control is updated.
    	if(oType == null )
    	{
    		List<String> objectiveDefault = new ArrayList<String>();
    		objectiveDefault.addAll(OBJECTIVE_LINEAR);
    		objectiveDefault.addAll(OBJECTIVE_FLAG);  
			setComboBoxValues(objectiveDefault);
			return;
    	}
    	List<String> values = new ArrayList<String>(); 
    	// Any other constant name yields an empty list.
    	switch(oType.name()){
		case "DEFAULT":{
			values.addAll(OBJECTIVE_LINEAR);
			values.addAll(OBJECTIVE_FLAG);
			break;	
		}
		case "LINEAR":{
			values.addAll(OBJECTIVE_LINEAR);
			break;
		}
		case "FLAG":{
			values.addAll(OBJECTIVE_FLAG);
			break;
		}
		case "MULTI":{
			values.addAll(OBJECTIVE_MULTI);
			break;	
		}
		default:
			
			break;
    	}
    	setComboBoxValues(values);
    	// The first population keeps the combo box's own first-item selection instead of restoring
    	// a previous one.
    	if(lastType!=null)
    	{
    		setSelectedValue(values,selected);	
    	}
    	lastType = oType;
    	// The metric control is updated only after this list and its selection are final, because
    	// its FLAG branch reads this control's current value; for example, with binary:logistic
    	// selected it offers error, otherwise mlogloss and merror.
    	EvaluationMetricsComboxControl emCC = (EvaluationMetricsComboxControl)((SwingFeatureUI)propertyControlContext)
    			.getExtensionObjectUI()
    			.getPropertyControl("xgboost.evalMetric");
    	if (emCC==null) return;
    	// The stored metric is the preference, so it stays selected if the new metric list has it;
    	// it is then written back unchanged to the extension object.
    	emCC.setComboBoxItems(oType,preSelectedEM);
    	((SwingFeatureUI)propertyControlContext)
		.getExtensionObject()
		.setProperty("xgboost.evalMetric", preSelectedEM);
    	
    	
    }
    private  void setComboBoxValues(List<String> values)
    {
    	comboBox.removeAllItems();
    	for (String string: values)
    	{
    		comboBox.addItem(string);
    	}
    }
    
    private void setSelectedValue(List<String> values, String selectedValue)
    {
		// An objective that is not in the new list, for example reg:linear after switching to
		// MULTI, leaves the selection where repopulation put it.
		if(values.contains(selectedValue))
		{
			comboBox.setSelectedItem(selectedValue);
		}		
    }
}

package com.obvezo.xgboost.as.ui;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.xgboost.as.util.Copyright;

import javax.swing.JTable;

/**
 * Swing UI peer for XGBoost scoring.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Vendor SPSS Products: Modeler Desktop\r\n\r\n\u00a9 Copyright Example Vendor 2017\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
public class XGBoostScoreUIPeer implements ExtensionObjectSwingUIPeer  {
	
	
	/**
	 * The ExtensionObjectSwingUI for this peer
	 */
	private ExtensionObjectSwingUI extensionObjectSwingUI;
	
	/** 
	 * The action handler for actions
	 */
	private ActionHandler actionHandler = null;

	/**
	 * This makes sure initialiseControls runs only once, on the first refresh event.
	 */
	private boolean controlsInitialised = false;
	
	/** 
	 * XGBoostScoreUIPeer constructor
	 */
	public XGBoostScoreUIPeer() {	
		
		// For diagnostics
		System.err.println("new XGBoostScoreUIPeer()");
		// extensionObjectSwingUI is still null here. initSwingUI replaces this handler with one
		// bound to the real UI.
		actionHandler = new ActionHandler(extensionObjectSwingUI);
	}

	
	// ExtensionObjectSwingUIPeer
	public void disposeSwingUI() {
		// Does nothing
	}
	
	/**
	 * The properties argument is not passed on. Actions go to whichever handler was created last.
	 */
	public void handleAction(String actionName, String parameter, Properties properties) {
		if (actionHandler!=null) {
			actionHandler.handleAction(actionName, parameter);
		}
	}
	
	/**
	 * Returns the input data model of the extension object.
	 * 
	 * @return the input data model
	 */
	protected DataModel getInputDataModel() {
		// This casts the extension object to Feature. It is only valid after initSwingUI has set
		// extensionObjectSwingUI.
		Feature feature = (Feature)extensionObjectSwingUI.getExtensionObject();
		return feature.getInputDataModelProvider().getDataModel();
	}	

	// ExtensionObjectSwingUIPeer
	public void initSwingUI(ExtensionObjectSwingUI extensionObjectSwingUI, Properties properties, ExtensionObjectSwingUIContext peerContext) {
		// This must be set before any event that reaches getInputDataModel.
		this.extensionObjectSwingUI = extensionObjectSwingUI;

		// Initialise the ActionHandler
		actionHandler  = new ActionHandler(extensionObjectSwingUI);
	}

	// ExtensionObjectSwingUIPeer
	public void onSwingUIEvent(SwingUIEvent event) {
		if (actionHandler != null) actionHandler.onSwingUIEvent(event);

		// Only refresh is acted on. Data model and control value changes need no work here.
		if (event.getEventType() == SwingUIEvent.EventType.refresh) {
			if (!controlsInitialised) {
				initialiseControls();
				controlsInitialised = true;
			}
		}
		else if (event.getEventType() == SwingUIEvent.EventType.inputDataModelChanged
				 || event.getEventType() == SwingUIEvent.EventType.controlValueChanged) {
			// Ignored
		}
	}


	/**
	 * Hook for initialising the controls in the UI; does nothing here.
	 */
	protected void initialiseControls() {
	}

	/**
	 * Hook for setting up a field picker editor on a table column; does nothing here.
	 */
	protected void initFieldPickerEditor(JTable table, int column) {
	}

}

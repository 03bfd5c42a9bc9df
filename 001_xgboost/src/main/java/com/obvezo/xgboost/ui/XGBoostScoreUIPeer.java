/*
 * Connects the scoring object's Swing UI to an ActionHandler. Actions and UI events are passed to
 * that handler once initSwingUI has stored the UI and bound a handler to it. The first refresh
 * event runs the control set-up hook once, and the input data model is read through the extension
 * object cast to Feature.
 */
package com.obvezo.xgboost.ui;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;

import javax.swing.JTable;

public class XGBoostScoreUIPeer implements ExtensionObjectSwingUIPeer {

	private ExtensionObjectSwingUI extensionObjectSwingUI;
	private ActionHandler actionHandler = null;

	public XGBoostScoreUIPeer() {
		System.err.println("new XGBoostScoreUIPeer()");
		// The UI field is still null here, so this handler gets null; initSwingUI later replaces
		// it with one bound to the UI it receives.
		actionHandler = new ActionHandler(extensionObjectSwingUI);
	}

	public void disposeSwingUI() {

	}

	public void handleAction(String actionName, String parameter, Properties parameters) {
		if (actionHandler != null) {
			// Only the action name and single parameter are passed on; the parameters map is not
			// used.
			actionHandler.handleAction(actionName, parameter);
		}
	}

	protected DataModel getInputDataModel() {
		// Works only after initSwingUI has stored the UI, and the extension object must be a
		// Feature or the cast fails.
		Feature feature = (Feature) extensionObjectSwingUI.getExtensionObject();
		return feature.getInputDataModelProvider().getDataModel();
	}

	public void initSwingUI(ExtensionObjectSwingUI inodeSwingUI, Properties parameters,
			ExtensionObjectSwingUIContext peerContext) {
		this.extensionObjectSwingUI = inodeSwingUI;
		actionHandler = new ActionHandler(inodeSwingUI);
	}

	public void onSwingUIEvent(SwingUIEvent event) {
		if (actionHandler != null) actionHandler.onSwingUIEvent(event);
		// The handler sees every event first; the flag then limits initialiseControls to the first
		// refresh, and other event types do nothing more here.
		if (event.getEventType() == SwingUIEvent.EventType.refresh && !controlsInitialised) {
			initialiseControls();
			controlsInitialised = true;

		} else if (event.getEventType() == SwingUIEvent.EventType.inputDataModelChanged) {
		} else if (event.getEventType() == SwingUIEvent.EventType.controlValueChanged) {

		} else if (event.getEventType() == SwingUIEvent.EventType.validate) {

		}
	}

	/**
	 * Set by the first refresh and never cleared.
	 */
	private boolean controlsInitialised = false;

	protected void initialiseControls() {
	}

	protected void initFieldPickerEditor(JTable table, int columnIndex) {
	}
}

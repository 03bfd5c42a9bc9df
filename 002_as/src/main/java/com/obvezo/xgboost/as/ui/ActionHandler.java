/*
 * Routes dialog actions and Swing UI events for the model node's dialog. Save/store actions send a
 * callback carrying a default ".nod" name, help is passed to the framework support, and any other
 * action becomes a generic callback, with a message dialog when the callback returns null.
 * launchSaveFileChooser uses the application's chooser callback when an application property asks
 * for it, and a Swing JFileChooser otherwise. On apply, the event is forwarded to display panels;
 * when a tool menu opens, "selectNode" is enabled only if the model viewer holds an expression,
 * and export items are disabled.
 */
package com.obvezo.xgboost.as.ui;

import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.application.callback.FileSystemChooserRequest;
import com.obvezo.core.application.callback.FileSystemChooserResponse;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.FrameworkSwingSupport;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.common.ToolMenu;
import com.obvezo.ui.swing.common.actions.ExtensionAction;
import com.obvezo.ui.swing.control.ModelViewerPanel;
import com.obvezo.xgboost.as.util.Copyright;

import java.io.File;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.filechooser.FileNameExtensionFilter;

/*
 * Handles actions for the dialog.
 *   
 */

@Copyright("\r\n" + 
        "\r\n" + 
        "Licensed Materials - Property of IBM\r\n" + 
        "\r\n" + 
        "IBM SPSS Products: Modeler Desktop\r\n" + 
        "\r\n" + 
        "\u00a9 Copyright IBM Corp. 2017\r\n" + 
        "\r\n" + 
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
        "Schedule Contract with IBM Corp.\r\n" + 
        "\r\n")



public class ActionHandler  {

	// extension object swing UI
	private ExtensionObjectSwingUI extensionObjectSwingUI;
	/**
	 * Prefix for the failure dialog; the action name is appended, e.g. "Action error. runModel".
	 */
	private String actionErrorMessage;

	public ActionHandler(ExtensionObjectSwingUI extensionObjectSwingUI) {
		this.actionErrorMessage = "Action error.";
		this.extensionObjectSwingUI = extensionObjectSwingUI;
	}

	/**
	 * Action names are compared exactly, so a null actionName throws NullPointerException.
	 */
	public void handleAction(String actionName, String command) {
		if (actionName.equals("saveNode")|| actionName.equals("storeNode")) {
			handleSaveNode(actionName);
		} else if (actionName.equals("helpButton")) {
			// map help request to SPSS framework
			handleHelpButton();
		} else {
			// call callback
			UICallbackRequest uiCallbackRequest = extensionObjectSwingUI.newUICallbackRequest(actionName,null);
			// invoke callback and handle response
			if (extensionObjectSwingUI.invokeUICallback(uiCallbackRequest) == null) {
				JOptionPane.showMessageDialog(extensionObjectSwingUI.getRootComponent(), actionErrorMessage + " "
						+ uiCallbackRequest.getActionName());
			}
		}
	}

	/**
	 * Builds the default name from the annotation label: "Churn" becomes "Churn.nod", and a null
	 * or empty label leaves "".
	 */
	private void handleSaveNode(String actionName) {
		// call callback
		UICallbackRequest uiCallbackRequest = extensionObjectSwingUI.newUICallbackRequest(actionName,null);
		// set default name
		String defaultName = "";
		String name = (String) extensionObjectSwingUI
				.getControlValue("pasw.annotation_label");

		if ((name != null) && (name.length() > 0)) {
			defaultName = name + ".nod";
		}
		uiCallbackRequest.setProperty("default_name",
				defaultName);
		// invoke callback and handle response
		if (extensionObjectSwingUI.invokeUICallback(uiCallbackRequest) == null) {
			JOptionPane.showMessageDialog(extensionObjectSwingUI
					.getRootComponent(), actionErrorMessage + " "
					+ uiCallbackRequest.getActionName());
		}
	}

	/**
	 * Returns the chosen absolute path, or null when the user cancels or the callback is not
	 * handled.
	 */
	public String launchSaveFileChooser(String description, String[] suffixes) {
		if (useApplicationFileChoosers()) {
			// create and configure callback request
			FileSystemChooserRequest request = new FileSystemChooserRequest(	
					extensionObjectSwingUI.getRootComponent(), this.getSaveDialogTitle(),
					this.extensionObjectSwingUI.getExtensionObject());
			request.addFileFilter(description, suffixes);

			FileSystemChooserResponse response = new FileSystemChooserResponse();

			this.configureSaveChooserCallback(request);

			// call callback and handle response
			if (this.getUISession().handleCallback(request, response)) {
				return response.getSelectedPath();
			}
			return null;
		}
		// using swing file chooser
		JFileChooser fileChooser = new JFileChooser();

		// configure file chooser
		this.configureSaveFileChooser(fileChooser);
		// Set after configureSaveFileChooser, because that method resets the choosable filters and
		// would otherwise leave this filter out.
		fileChooser.setFileFilter(new FileNameExtensionFilter(description, suffixes));

		// Only APPROVE_OPTION yields a path; cancel or error both return null.
		if (fileChooser.showDialog(this.extensionObjectSwingUI.getRootComponent(), this.getApproveButtonText()) == JFileChooser.APPROVE_OPTION) {
			return fileChooser.getSelectedFile().getAbsolutePath();
        }
		
        return null;
	}

	/**
	 * Configures a file chooser
	 */
	private void configureSaveFileChooser(JFileChooser fileChooser) {

		// populate dialog title
		fileChooser.setDialogTitle(this.getSaveDialogTitle());

		// reset file filters
		fileChooser.resetChoosableFileFilters();
		
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);

		// set file name
		fileChooser.setSelectedFile(this.getDefaultFileName() == null ? null : new File(this.getDefaultFileName()));

	}

	/**
	 * Configures a file system chooser callback
	 */
	private void configureSaveChooserCallback(FileSystemChooserRequest request) {
		
		// local chooser
		request.setServerChooser(false);
		
		// display save dialog
		request.setOpenChooser(false);
				
		// set approve button text
		request.setApproveButtonText(this.getApproveButtonText());

		// file filter
		request.setDefaultFilterIndex(0);

		// set file name
		request.setFileName(this.getDefaultFileName());
	}

	/**
	 * Returns a title of save dialog
	 */
	private String getSaveDialogTitle() {
		// Both dialog texts come from the extension's localized message keys with no arguments.
		return this.extensionObjectSwingUI.getExtensionObject().getLocalizedMessage("saveFileDialogTitle.LABEL",new Object[0]);
	}

	/**
	 * Returns the approve button text of save dialog
	 */
	private String getApproveButtonText() {
		return this.extensionObjectSwingUI.getExtensionObject().getLocalizedMessage("saveFileDialogApproveText.LABEL",new Object[0]);
	}
	
	/**
	 * Determine whether specific application properties are set 
	 * and the framework file system chooser should be used.
	 */
	private boolean useApplicationFileChoosers() {
		// Assumes the application support is FrameworkApplicationSupportImpl; any other type
		// throws ClassCastException.
		Properties properties = ((FrameworkApplicationSupportImpl)getUISession().getApplication().getFrameworkApplicationSupport()).getApplicationProperties();
		Object value = properties.getProperty("useApplicationFileSystemChoosers");

		// Only a Boolean TRUE selects the application chooser; a string "true", null or any other
		// value falls back to Swing.
		if ((value instanceof Boolean) && value.equals(Boolean.TRUE)) {
			return true;
		}
		
		return false;
	}

	public void onSwingUIEvent(SwingUIEvent event) {
		if (event.getEventType() == SwingUIEvent.EventType.apply) {
			// check control manager
			if ((this.extensionObjectSwingUI instanceof SwingFeatureUI)) {
				// Only apply events reach the display panels; other event types other than
				// menuSelected are ignored.
				@SuppressWarnings("unchecked")
				Iterator<String> iterator = ((SwingFeatureUI) this.extensionObjectSwingUI).getControlManager().getUIElementIDs();

				// loop through all UI elements
				while (iterator.hasNext()) {
					// retrieve UI element
					UIElement uiElement = ((SwingFeatureUI) this.extensionObjectSwingUI).getControlManager().getUIElement(iterator.next());

					// check if element is DisplayPanel
					if (uiElement instanceof DisplayPanel) {
						((DisplayPanel) uiElement).onSwingUIEvent(event);
					}
				}
			}
		} else if (event.getEventType() == SwingUIEvent.EventType.menuSelected) {
			Object data = event.getEventData();
			if (data instanceof MenuEvent) {
				MenuEvent menuEvent = (MenuEvent) data;
				Object source = menuEvent.getSource();
				if (source instanceof ToolMenu) {
					ToolMenu toolMenu = (ToolMenu) source;
					for (int i = 0; i < toolMenu.getItemCount(); i++) {
						JMenuItem menuItem = toolMenu.getItem(i);
						if (menuItem != null) {
							if (menuItem.getAction() instanceof ExtensionAction) {
								ExtensionAction action = (ExtensionAction) menuItem.getAction();
								// Re-evaluated every time the menu opens, so "selectNode" tracks
								// the viewer's current state while the four export items are
								// always disabled.
								if (action.getActionDescriptor().getID().equals("selectNode")) {
									menuItem.setEnabled(isSelectNode());
								} else if (action.getActionDescriptor().getID().equals("exportText")) {
									menuItem.setEnabled(false);
								} else if (action.getActionDescriptor().getID().equals("exportConsole")) {
									menuItem.setEnabled(false);
								} else if (action.getActionDescriptor().getID().equals("exportPMML")) {
									menuItem.setEnabled(false);
								} else if (action.getActionDescriptor().getID().equals("exportHTML")) {
									menuItem.setEnabled(false);
								}
							}
						}
					}
				}
			}
 		}
	}
	
	/**
	 * Tries expression type 1 first and falls back to type 2; true if either is non-null, and
	 * false when no ModelViewerPanel exists.
	 */
	private boolean isSelectNode() {
		boolean isSelectNode = false;
		ModelViewerPanel modelViewerPanel = getModelViewerPanel();
		if (modelViewerPanel != null) {
			int type = 1;
			String expression = modelViewerPanel.getExpression(type);
			if ( expression == null) {
				type = 2;
				expression = modelViewerPanel.getExpression(type);
			}
			isSelectNode = (expression != null);
		}
		return isSelectNode;
	}
	
	private ModelViewerPanel getModelViewerPanel() {
		ModelViewerPanel modelViewerPanel = null;
		if ((this.extensionObjectSwingUI instanceof SwingFeatureUI)) 	{
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = ((SwingFeatureUI) extensionObjectSwingUI).getControlManager().getUIElementIDs();

			// loop through all UI elements
			while (iterator.hasNext()) {
				// retrieve UI element
				UIElement uiElement = ((SwingFeatureUI) extensionObjectSwingUI).getControlManager().getUIElement(iterator.next());

				// check if element is ModelViewerPanel
				if (uiElement instanceof ModelViewerPanel) {
					// The first ModelViewerPanel found wins; later ones are ignored.
					modelViewerPanel = (ModelViewerPanel) uiElement;
					break; 
				}
			}
		}
		return modelViewerPanel;
	}

	/**
	 * Returns a default file name for the save dialog
	 */
	private String getDefaultFileName() {
		// Unlike handleSaveNode, no ".nod" suffix is added; a null label gives the Swing chooser
		// no preselected file.
		return (String) extensionObjectSwingUI.getControlValue("pasw.annotation_label");
	}

	/**
	 * Handles Help button.
	 */
	private void handleHelpButton() {
		((FrameworkSwingSupport) this.getUISession().getFrameworkUISupport()).helpRequested(extensionObjectSwingUI);
	}

	/**
	 * Resolved on each call rather than cached.
	 */
	private UISession getUISession() {
		return extensionObjectSwingUI.getSwingResourceProvider().getUISession();
	}
}

/*
 * Routes named UI actions either to local handlers or to the application through UI callback
 * requests, and keeps the state of the extension's tool menu in step with what output exists.
 * handleAction dispatches on the action name. The save-node, print and fallback paths each build a
 * UICallbackRequest and show an error dialog when invokeUICallback returns null. HTML export asks
 * for a zip path through launchSaveFileChooser and copies every entry of the "Outputs" container
 * into that zip. onSwingUIEvent forwards apply events to display panels, and each time a tool menu
 * opens it recomputes which export and select items are enabled from the current output
 * containers. printScope holds the saved print choice across calls, and bPrintAll is its working
 * copy while the print-view dialog is open.
 */
package com.obvezo.xgboost.ui;

import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.application.callback.FileSystemChooserRequest;
import com.obvezo.core.application.callback.FileSystemChooserResponse;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.common.SystemPanelType;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.FrameworkSwingSupport;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.common.AlertOptionPane;
import com.obvezo.ui.swing.common.AlertOptionType;
import com.obvezo.ui.swing.common.DialogButtonGroup;
import com.obvezo.ui.swing.common.DialogUtil;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.common.ToolMenu;
import com.obvezo.ui.swing.common.actions.ExtensionAction;
import com.obvezo.ui.swing.control.CFAnnotationsPanel;
import com.obvezo.ui.swing.control.ModelViewerPanel;
import com.obvezo.xgboost.ui.panel.ManagedNuggetView;
import com.obvezo.xgboost.ui.panel.ManagedModelOutputPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.MenuEvent;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * This class handles action requests. It can either handle actions itself or pass along
 * the request to the application to handle them.
 * 
 */
public class ActionHandler  {
    /**
     * The UI wrapper this handler serves; every lookup of containers, control values, panels,
     * resources and the UI session goes through it.
     */
    private ExtensionObjectSwingUI extensionObjectSwingUI;
    /**
     * Working copy of the print-all choice while the print-view dialog is open; the radio buttons
     * write it, and handlePrintView copies it back into printScope only when the dialog is
     * accepted.
     */
    private boolean bPrintAll;
    // 1 = print all, 3 = print visible
    private int printScope = 3;
    /**
     * Prefix for error dialogs; the action name or exception message is appended after a single
     * space, e.g. "Action error. print".
     */
    private String actionErrorMessage = "Action error.";

    public ActionHandler(ExtensionObjectSwingUI extensionObjectSwingUI) {
        this.extensionObjectSwingUI = extensionObjectSwingUI;
    }

    /**
     * Matching is exact and case-sensitive, and actionName must be non-null because equals is
     * called on it. The parameter is read only by print, as a display panel id, and by
     * updateContainer, as a container id. Every other name, for example "selectNode", goes to the
     * application through the final branch.
     */
    public void handleAction(String actionName, String parameter) {
        if (actionName.equals("saveNode") || actionName.equals("storeNode") ) {
            handleSaveNode(actionName);
        } else if (actionName.equals("printPreview") || actionName.equals("print")) {
            handlePrint(actionName, parameter);
        } else if (actionName.equals("exportHTML")) {
            handleExportHTML();
        } else if (actionName.equals("helpButton")) {
            handleHelpButton();
        } else if (actionName.equals("updateContainer")) {
            handleUpdateContainer(parameter);
        } else {
            // A null result from invokeUICallback counts as "not handled", so the user sees the
            // error prefix followed by the action name.
            UICallbackRequest request = extensionObjectSwingUI.newUICallbackRequest(actionName, null);
            if (extensionObjectSwingUI.invokeUICallback(request) == null) {
                JOptionPane.showMessageDialog(extensionObjectSwingUI.getRootComponent(),
                        actionErrorMessage + " " + request.getActionName());
            }
        }
    }

    /**
     * Built-in labels are used when the localized messages are missing or empty, so the chooser
     * always gets a filter. A cancelled chooser (null) or an empty path skips the save, and write
     * failures are shown in a dialog rather than thrown.
     */
    private void handleExportHTML() {
            String suffixDesc = extensionObjectSwingUI.getExtensionObject().getLocalizedMessage("saveFileDialogZIPDescription.LABEL");
            String suffixZip = extensionObjectSwingUI.getExtensionObject().getLocalizedMessage("saveFileDialogZIPSuffix.LABEL");
            if (suffixDesc == null || suffixDesc.isEmpty() ) {
                suffixDesc =  "ZIP file (*.zip)";
            }
            if (suffixZip == null || suffixZip.isEmpty() ) {
                // The suffix has no leading dot, which is the form FileNameExtensionFilter matches
                // against.
                suffixZip =  "zip";
            }
            String fileSpec = launchSaveFileChooser(suffixDesc, new String[] {suffixZip});
            if (fileSpec!=null && !fileSpec.isEmpty()) {
                try {
                    saveOutputContainer("Outputs", fileSpec);
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(extensionObjectSwingUI.getRootComponent(),
                            this.actionErrorMessage + " " + e.getMessage());
                }
            }

        }

    /**
     * Writes each key of the named container as one zip entry, named by
     * ManagedModelOutputPanel.parseFileName applied to the key's string form. If the container
     * does not exist, no stream is opened and no file is created. Otherwise an existing file at
     * zipFile is truncated and overwritten.
     */
    private void saveOutputContainer(String containerID, String zipFile) throws  IOException {
        Container outputContainer = extensionObjectSwingUI.getExtensionObject().getContainer(containerID);
        if (outputContainer != null) {
            File zf = new File(zipFile);
            // The streams are closed on every path. An exception thrown partway leaves the zip
            // incomplete.
            try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zf))) {
                Iterator<Container.Key> keyIter = outputContainer.getKeyIterator();
                while ( keyIter.hasNext()) {
                    Container.Key key = keyIter.next();
                    String fileName = ManagedModelOutputPanel.parseFileName(key.toString());
                    // Each entry is opened before its bytes are written and closed afterwards. Two
                    // keys that parse to the same name make putNextEntry throw a ZipException,
                    // which reaches the caller as an IOException.
                    zos.putNextEntry(new ZipEntry(fileName));
                    try (InputStream chartInputStream =  outputContainer.getContentFromInputStream(key)) {
                        // Copies through a 10 KB buffer until read returns -1. A single read may
                        // return fewer bytes than the buffer holds, so only the first n bytes are
                        // written each time.
                        byte b[] = new byte[1024 * 10];
                        int n;
                        while ((n = chartInputStream.read(b)) > -1) {
                            zos.write(b, 0, n);
                        }
                    }
                    zos.closeEntry();
                }
            }
        }
    }


    /**
     * The file-type labels are chosen by id: "pmml" uses the PMML description and suffix keys, and
     * any other id uses the text ones. The chooser is shown whether or not text was found;
     * saveTextFile then writes nothing when either the text or the chosen path is null.
     */
    private void handleExportText(String id) {
        String text = getTextContainerData(id);
        if (text != null && text.length() > 0) {
        }

        String description = "SaveFileDialogTextDescription";
        String suffix = "SaveFileDialogTextSuffix";
        if (id.equals("pmml")) {
            description = "SaveFileDialogPMMLDescription";
            suffix = "SaveFileDialogPMMLSuffix";
        }
        String fileSpec = launchSaveFileChooser(extensionObjectSwingUI.getSwingResourceProvider().getLabel(description),
                new String[] { extensionObjectSwingUI.getSwingResourceProvider().getLabel(suffix) });
        saveTextFile(text, fileSpec);
    }

    /**
     * Chooses what to print. The annotations panel is used if it is a CFAnnotationsPanel that is
     * currently on screen; otherwise the build chart display is used if it is showing. If neither
     * is showing, no request is sent and no message appears. The chosen object is passed both as
     * the printable provider and as the component, together with printScope.
     */
    private void handlePrint(String actionName, String parameter) {
        extensionObjectSwingUI.getDisplayPanel(parameter);
        DisplayPanel annotationsPanel = extensionObjectSwingUI.getSystemDisplayPanel(SystemPanelType.annotation);
        // The cast throws ClassCastException if the element registered under this id is of another
        // type.
        ManagedNuggetView buildChartOutputDisplay = (ManagedNuggetView) extensionObjectSwingUI.getManagedUIElement("buildChartOutputDisplay");
        Object o = null;

        // Must use the visible component for printing if needed
        if (annotationsPanel != null && annotationsPanel instanceof CFAnnotationsPanel && ((CFAnnotationsPanel) annotationsPanel).isShowing()) {
            o = annotationsPanel;
        } else if (buildChartOutputDisplay != null && buildChartOutputDisplay.isShowing() ) {
            o = buildChartOutputDisplay;
        } 
        
        if (o != null) {
            UICallbackRequest request = extensionObjectSwingUI.newUICallbackRequest(actionName, null);
            request.setProperty("scope", printScope);
            request.setProperty("printableProvider", o);
            request.setProperty("printableComp", o);
            if (extensionObjectSwingUI.invokeUICallback(request) == null) {
                JOptionPane.showMessageDialog(extensionObjectSwingUI.getRootComponent(),
                        actionErrorMessage + " " + request.getActionName());
            }
        }
    }

    /**
     * bPrintAll is first reset from printScope, so the radio buttons open on the saved choice.
     * printScope changes only when showSubDialog returns 0; a cancel keeps the old scope even if
     * bPrintAll changed. Example: with printScope 3, "visible" is preselected; choosing "all" and
     * accepting sets printScope to 1.
     */
    private void handlePrintView() {
        this.bPrintAll = printScope == 1;
        String messageTitle = extensionObjectSwingUI.getSwingResourceProvider().getLabel("PrintViewDialog");
        List<Object> focusableComponents = new ArrayList<Object>(); // list to collect the components in the sub dialog
        ControlManager controlManager = null;
        // For UIs that are not SwingFeatureUI, controlManager stays null and is passed to the
        // dialog as null.
        if (extensionObjectSwingUI instanceof SwingFeatureUI) {
            controlManager = ((SwingFeatureUI) extensionObjectSwingUI).getControlManager();
        }
        int value = AlertOptionPane.showSubDialog(extensionObjectSwingUI.getRootComponent(),
                createPrintViewPanel(focusableComponents), messageTitle, AlertOptionType.OK_CANCEL_OPTION,
                extensionObjectSwingUI.getSwingResourceProvider(), controlManager, null, null, "[nativeHelp]print_view",
                extensionObjectSwingUI.getExtensionObject().getExtensionID(), focusableComponents);
        if (value == 0) {
            // Set new scope value
            this.printScope = this.bPrintAll ? 1 : 3;
        }
    }

    /**
     * Suggests a default node file name from the annotation label control; for example, the label
     * "churn" gives "churn.nod". A null or empty label gives an empty default name. The cast fails
     * if the control value is not a String.
     */
    private void handleSaveNode(String actionName) {
        UICallbackRequest request = extensionObjectSwingUI.newUICallbackRequest(actionName, null);
        String default_name = "";
        String name = (String) extensionObjectSwingUI.getControlValue("pasw.annotation_label");
        if (name != null && name.length() > 0) {
            default_name = name + ".nod";
        }
        request.setProperty("default_name", default_name);

        if (extensionObjectSwingUI.invokeUICallback(request) == null) {
            JOptionPane.showMessageDialog(extensionObjectSwingUI.getRootComponent(),
                    actionErrorMessage + " " + request.getActionName());
        }
    }

    /**
     * Encodes the text as UTF-8 and overwrites fileSpec. A null path or null text does nothing,
     * and an IOException is only printed to stderr, so the caller gets no signal.
     */
    private void saveTextFile(String text, String fileSpec) {
        if (fileSpec != null && text != null) {
            try {
                FileOutputStream fileoutputstream = new FileOutputStream(fileSpec);
                fileoutputstream.write(text.getBytes("UTF-8"));
                fileoutputstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds two radio buttons, "visible" and "all", in one group and stacks them in rows 0 and 1
     * of a GridBagLayout. The listeners set bPrintAll only when their button becomes selected. The
     * group, not the individual buttons, is what goes into focusableComponents.
     */
    private JPanel createPrintViewPanel(List<Object> focusableComponents) {
        SwingResourceProvider resources = extensionObjectSwingUI.getSwingResourceProvider();
        JPanel panel = new JPanel(new GridBagLayout(), true);
        int row = 0;

        DialogButtonGroup scopeGroup = new DialogButtonGroup();

        Integer accessKey;
        JRadioButton printVisibleButton = new JRadioButton(resources.getLabel("PrintViewDialog" + ".visible"));
        accessKey = resources.getAccessKey("PrintViewDialog" + ".visible");
        printVisibleButton.setMnemonic(accessKey.intValue());
        JRadioButton printAllButton = new JRadioButton(resources.getLabel("PrintViewDialog" + ".all"));
        accessKey = resources.getAccessKey("PrintViewDialog" + ".all");
        printAllButton.setMnemonic(accessKey.intValue());
        scopeGroup.add(printVisibleButton);
        scopeGroup.add(printAllButton);

        printVisibleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (((JRadioButton) e.getSource()).isSelected()) {
                    ActionHandler.this.bPrintAll = false;
                }
            }
        });

        printAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (((JRadioButton) e.getSource()).isSelected()) {
                    ActionHandler.this.bPrintAll = true;
                }
            }
        });

        // setSelected does not fire ActionListeners, so this preselection leaves bPrintAll
        // unchanged.
        if (bPrintAll) {
            printAllButton.setSelected(true);
        } else {
            printVisibleButton.setSelected(true);
        }

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        Insets insets = new Insets(0, 0, 0, 0);

        // Add button groups to list of focus components
        focusableComponents.add(scopeGroup);
        // row++ places the visible button in row 0 and the all button in row 1, both anchored to
        // the west with zero insets.
        DialogUtil.addUsingGBL(panel, printVisibleButton, gbc, 0, row++, 1, 1, GridBagConstraints.WEST, insets);
        DialogUtil.addUsingGBL(panel, printAllButton, gbc, 0, row, 1, 1, GridBagConstraints.WEST, insets);

        return panel;
    }

    /**
     * Returns an absolute path, or null if the user cancels. The application chooser, with its
     * suffix filter, is used only when the property is exactly Boolean.TRUE. Otherwise a plain
     * JFileChooser is used, with the same filter.
     */
    public String launchSaveFileChooser(String suffixDesc, String[] suffixes) {
        String selectedFile = null;

        // On the application path the request carries the root component, the title and the
        // extension object. The selected path is read only when handleCallback returns true;
        // otherwise the method returns null.
        if (useApplicationFileChoosers()) {
            FileSystemChooserRequest request = new FileSystemChooserRequest(this.extensionObjectSwingUI.getRootComponent(),
                    getSaveDialogTitle(), this.extensionObjectSwingUI.getExtensionObject());
            request.addFileFilter(suffixDesc, suffixes);
            FileSystemChooserResponse response = new FileSystemChooserResponse();
            configureSaveChooserCallback(request);

            if (getUISession().handleCallback(request, response)) {
                selectedFile = response.getSelectedPath();
            }
        } else {
            // A new JFileChooser is made on every call, so no directory or filter state carries
            // over between calls.
            JFileChooser fileChooser = new JFileChooser();
            configureSaveFileChooser(fileChooser);
            fileChooser.setFileFilter(new FileNameExtensionFilter(suffixDesc, suffixes));
            // The approve button uses the localized approve text. Any return other than
            // APPROVE_OPTION, such as a cancel or an error, leaves the result null.
            if (fileChooser.showDialog(this.extensionObjectSwingUI.getRootComponent(), getApproveButtonText()) == JFileChooser.APPROVE_OPTION) {
                selectedFile = fileChooser.getSelectedFile().getAbsolutePath();
            }
        }

        return selectedFile;
    }

    private void configureSaveFileChooser(JFileChooser fileChooser) {
        fileChooser.setDialogTitle(getSaveDialogTitle());
        // Clears any filters left on the chooser; the caller then adds its own.
        fileChooser.resetChoosableFileFilters();
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        // The default name is the raw annotation label, without the ".nod" suffix that
        // handleSaveNode adds. A null label leaves no file preselected.
        fileChooser.setSelectedFile(getDefaultFileName() == null ? null : new File(getDefaultFileName()));
    }

    /**
     * Sets up the application chooser to match the plain one: a local (not server) save chooser,
     * the first filter preselected, and the same approve text and default file name.
     */
    private void configureSaveChooserCallback(FileSystemChooserRequest request) {
        request.setServerChooser(false);
        request.setOpenChooser(false);
        request.setApproveButtonText(getApproveButtonText());
        request.setDefaultFilterIndex(0);
        request.setFileName(getDefaultFileName());
    }

    private String getSaveDialogTitle() {
        return this.extensionObjectSwingUI.getExtensionObject().getLocalizedMessage("saveFileDialogTitle.LABEL");
    }

    private String getApproveButtonText() {
        return this.extensionObjectSwingUI.getExtensionObject().getLocalizedMessage("saveFileDialogApproveText.LABEL");
    }

    /**
     * Only a Boolean equal to TRUE selects the application chooser. A missing property, or a
     * String such as "true", selects the plain JFileChooser.
     */
    private boolean useApplicationFileChoosers() {
        Properties properties = ((FrameworkApplicationSupportImpl)this.getUISession().getApplication().getFrameworkApplicationSupport()).getApplicationProperties();
        Object o = properties.getProperty("useApplicationFileSystemChoosers");
        return o instanceof Boolean && o.equals(Boolean.TRUE);
    }

    /**
     * On apply, the event is forwarded to every DisplayPanel registered with the control manager;
     * this happens only for SwingFeatureUI. On menuSelected from a ToolMenu, the enabled state of
     * the known ExtensionAction items is recomputed each time the menu opens. Items with other IDs
     * keep their current state.
     */
    public void onSwingUIEvent(SwingUIEvent event) {
        if (event.getEventType() == SwingUIEvent.EventType.apply) {
            if (this.extensionObjectSwingUI instanceof SwingFeatureUI) {
                Iterator<String> iterator = ((SwingFeatureUI) this.extensionObjectSwingUI).getControlManager().getUIElementIDs();
                while (iterator.hasNext()) {
                    UIElement uiElement = ((SwingFeatureUI) this.extensionObjectSwingUI).getControlManager().getUIElement(iterator.next());
                    if (uiElement instanceof DisplayPanel) {
                        ((DisplayPanel) uiElement).onSwingUIEvent(event);
                    }
                }
            }
        } else if (event.getEventType() == SwingUIEvent.EventType.menuSelected) {
            Object data = event.getEventData();
            if (data instanceof MenuEvent) {
                MenuEvent menuEvent = (MenuEvent) data;
                Object eventSource = menuEvent.getSource();
                if (eventSource instanceof ToolMenu) {
                    ToolMenu toolMenu = (ToolMenu) eventSource;
                    // JMenu.getItem returns null for separators, which is why the item is checked
                    // for null before its action is read.
                    for (int i = 0; i < toolMenu.getItemCount(); i++) {
                        JMenuItem menuItem = toolMenu.getItem(i);
                        if (menuItem != null && menuItem.getAction() instanceof ExtensionAction) {
                            ExtensionAction action = (ExtensionAction) menuItem.getAction();
                            if (action.getActionDescriptor().getID().equals("selectNode")) {
                                menuItem.setEnabled(isSelectNode());
                            } else if (action.getActionDescriptor().getID().equals("exportText")) {
                                menuItem.setEnabled(isExportText("text"));
                            } else if (action.getActionDescriptor().getID().equals("exportConsole")) {
                                 menuItem.setEnabled(isExportText("applier_console"));
                            } else if (action.getActionDescriptor().getID().equals("exportPMML")) {
                                menuItem.setEnabled(isExportText("pmml"));
                            } else if (action.getActionDescriptor().getID().equals("exportHTML")) {
                                menuItem.setEnabled(isExportHTML());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps an id to a managed panel id and a container id; for example, "pmml" reads the "PMML"
     * container from "managed_model_output_panel". An unknown id returns null without any lookup,
     * and a missing panel also gives null.
     */
    private String getTextContainerData(String id) {
        String managedPanelId = null;
        String containerId = null;
        if (id.equals("text")) {
            managedPanelId = "managed_text_output_panel";
            containerId = "TextOutput";
        } else if (id.equals("console")) {
            managedPanelId = "managed_console_output_panel";
            containerId = "ConsoleOutput";
        } else if (id.equals("applier_console")) {
                managedPanelId = "managed_applier_console_output_panel";
                containerId = "ApplierConsoleOutput";
                
        } else if (id.equals("pmml")) {
            managedPanelId = "managed_model_output_panel";
            containerId = "PMML";
        }

        String containerData = null;
        if (managedPanelId != null && containerId != null) {
            ManagedModelOutputPanel managedPanel = (ManagedModelOutputPanel) extensionObjectSwingUI.getManagedPanel(managedPanelId);
            if (managedPanel != null) {
                containerData = managedPanel.getTextContainerData(containerId);
            }
        }
        return containerData;
    }

    /**
     * True only when the text is non-null and non-empty; a null and an empty string both disable
     * the menu item.
     */
    private boolean isExportText(String id) {
        boolean isExport = false;
        String text = getTextContainerData(id);
        if (text != null) {
            isExport = text.length() != 0;
        }
        return isExport;
    }
    
    /**
     * Enabled only when the "HTMLOutput" container exists and is not empty.
     */
    private boolean isExportHTML() {
        boolean isExport = false;
        Container htmlOutputContainer = extensionObjectSwingUI.getExtensionObject().getContainer("HTMLOutput");
        if (htmlOutputContainer != null) {
            isExport = !htmlOutputContainer.isEmpty();
        }    
        return isExport;
    }

    /**
     * True when the first model viewer panel has an expression of type 1 or, failing that, of type
     * 2. It is false when no such panel exists.
     */
    private boolean isSelectNode() {
        boolean isSelectNode = false;
        ModelViewerPanel modelViewerPanel = getModelViewerPanel();
        if (modelViewerPanel != null) {
            // Try the selected-node expression type first, then fall back to type 2
            int type = 1;
            String expression = modelViewerPanel.getExpression(type);
            if (expression == null) {
                type = 2;
                expression = modelViewerPanel.getExpression(type);
            }
            isSelectNode = expression != null;
        }
        return isSelectNode;
    }

    /**
     * Returns the first ModelViewerPanel in the control manager's ID iteration order. It returns
     * null when there is none or when the UI is not a SwingFeatureUI.
     */
    private ModelViewerPanel getModelViewerPanel() {
        ModelViewerPanel modelViewerPanel = null;
        if (extensionObjectSwingUI instanceof SwingFeatureUI) {
            Iterator<String> iterator = ((SwingFeatureUI) extensionObjectSwingUI).getControlManager().getUIElementIDs();
            while (iterator.hasNext()) {
                UIElement uiElement =  ((SwingFeatureUI) extensionObjectSwingUI).getControlManager().getUIElement(iterator.next());
                if (uiElement instanceof ModelViewerPanel) {
                    modelViewerPanel = (ModelViewerPanel) uiElement;
                    break;
                }
            }
        }
        return modelViewerPanel;
    }

    private String getDefaultFileName() {
        return (String) extensionObjectSwingUI.getControlValue("pasw.annotation_label");
    }

    /**
     * An action the application does not handle is only logged to stderr here, whereas the other
     * callback paths show a dialog.
     */
    private void handlePreviewTable(String actionName) {
        UICallbackRequest request = extensionObjectSwingUI.newUICallbackRequest(actionName, null);
        if (extensionObjectSwingUI.invokeUICallback(request) == null) {
            System.err.println("Action " + request.getActionName() + " not handled by the Application");
        }
    }

    /**
     * Hands the help request to the framework's Swing support, passing this UI as the context.
     */
    private void handleHelpButton() {
        ((FrameworkSwingSupport)this.getUISession().getFrameworkUISupport()).helpRequested(this.extensionObjectSwingUI);
        
    }

    /**
     * Only "ConsoleOutput" and "ApplierConsoleOutput" do anything; each refreshes its own managed
     * panel. The two checks exclude each other, so at most one panel is refreshed per call. A null
     * or other id, or a missing panel, does nothing.
     */
    private void handleUpdateContainer(String containerId) {
        // Update console panel
        if (containerId != null && containerId.equals("ConsoleOutput")) {
            String managedPanelId = "managed_console_output_panel";
            com.obvezo.xgboost.ui.ManagedModelOutputPanel managedPanel =
                    (com.obvezo.xgboost.ui.ManagedModelOutputPanel)extensionObjectSwingUI.getManagedPanel(managedPanelId);
            if (managedPanel != null) {

                managedPanel.updateConsoleOutputControl(containerId);
            }
        }  
        // Update applier console panel
        if (containerId != null && containerId.equals("ApplierConsoleOutput")) {
            String managedPanelId = "managed_applier_console_output_panel";
            com.obvezo.xgboost.ui.ManagedModelOutputPanel managedPanel =
                    (com.obvezo.xgboost.ui.ManagedModelOutputPanel)extensionObjectSwingUI.getManagedPanel(managedPanelId);
            if (managedPanel != null) {

                managedPanel.updateConsoleOutputControl(containerId);
            }
        }  

    }
    
    /**
     * This session serves the application chooser callback, the application-properties lookup and
     * help requests.
     */
    private UISession getUISession() {
        return extensionObjectSwingUI.getSwingResourceProvider().getUISession();
    }

}

/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.ui.swing.common;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.SystemPanelType;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.common.actions.ExtensionAction;
import com.obvezo.ui.swing.control.CFAnnotationsPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A node's window: property controls, managed panels, the Annotations tab and the Tools menu. It
 * passes the window's events to the node's UI peer and answers the host's own callbacks.
 */
public class SwingFeatureUI implements ExtensionObjectSwingUI, PropertyControlContext, ManagedPanelContext {
    /** The Tools menu's actions, in order. */
    public static final List<String> TOOL_ACTIONS = Arrays.asList("selectNode", "exportText", "exportConsole",
            "exportPMML", "exportHTML", "print", "printPreview", "saveNode", "storeNode", "helpButton",
            "updateContainer");
    private static final List<String> HOST_ACTIONS = Arrays.asList("saveNode", "storeNode", "print", "printPreview");
    public static final String TARGET_FIELD = "xgboost.TargetField";
    public static final String ANNOTATION_LABEL = "pasw.annotation_label";

    private final FeatureImpl feature;
    private final ExtensionObjectSwingUIPeer peer;
    private final SwingResourceProvider resources;
    private final Map<String, PropertyControl> controls = new LinkedHashMap<String, PropertyControl>();
    private final Map<String, ManagedPanel> panels = new LinkedHashMap<String, ManagedPanel>();
    private final Map<String, UIElement> elements = new LinkedHashMap<String, UIElement>();
    private final JTabbedPane tabs = new JTabbedPane();
    private final JPanel settings = new JPanel();
    private final CFAnnotationsPanel annotations;
    private final ToolMenu toolMenu = new ToolMenu("Tools");
    private JComboBox<String> targetChooser;
    private JFrame frame;

    public SwingFeatureUI(FeatureImpl feature, ExtensionObjectSwingUIPeer peer, UISession session) {
        this.feature = feature;
        this.peer = peer;
        this.resources = new SwingResourceProvider(feature, session);
        Object label = feature.getProperty(ANNOTATION_LABEL);
        this.annotations = new CFAnnotationsPanel(label == null ? "" : label.toString());
        settings.setLayout(new BoxLayout(settings, BoxLayout.Y_AXIS));
        for (String id : TOOL_ACTIONS) {
            toolMenu.add(new ExtensionAction(new ExtensionAction.ActionDescriptor(id),
                    d -> peer.handleAction(d.getID(), "updateContainer".equals(d.getID()) ? "ConsoleOutput" : null, null)));
        }
        toolMenu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                fire(SwingUIEvent.EventType.menuSelected, e);
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /** Adds a chooser of the input fields for the target; a choice sets the property and tells the peer. */
    public void addTargetChooser() {
        targetChooser = new JComboBox<String>();
        targetChooser.addItem(null);
        DataModel input = feature.getInputDataModelProvider().getDataModel();
        for (int i = 0; i < input.getFieldCount(); i++) {
            targetChooser.addItem(input.getFieldName(i));
        }
        targetChooser.setSelectedItem(feature.getProperty(TARGET_FIELD));
        targetChooser.addActionListener(e -> chooseTarget((String) targetChooser.getSelectedItem()));
        addRow(TARGET_FIELD, targetChooser);
    }

    /** What choosing a target in the chooser does. */
    public void chooseTarget(String fieldName) {
        if (targetChooser != null && !java.util.Objects.equals(targetChooser.getSelectedItem(), fieldName)) {
            targetChooser.setSelectedItem(fieldName);
            return;
        }
        feature.setProperty(TARGET_FIELD, fieldName);
        fire(SwingUIEvent.EventType.controlValueChanged, TARGET_FIELD);
    }

    /** Initializes the control, gives it the property value and the input model, and shows it. */
    public void addPropertyControl(String id, PropertyControl control) {
        controls.put(id, control);
        control.initControl(id, feature.getProperties(), this);
        control.setControlValue(feature.getProperty(id));
        control.dataModelUpdated(feature.getInputDataModelProvider().getDataModel());
        JComponent component = control.getUIComponent();
        if (component instanceof JComboBox) {
            JComboBox<?> combo = (JComboBox<?>) component;
            combo.addActionListener(e -> {
                if (combo.isPopupVisible()) {
                    fire(SwingUIEvent.EventType.controlValueChanged, id);
                }
            });
        }
        addRow(id, component);
    }

    private void addRow(String id, JComponent component) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row.add(new JLabel(resources.getLabel(id)));
        row.add(component);
        if (settings.getComponentCount() == 0) {
            JPanel top = new JPanel(new BorderLayout());
            top.add(settings, BorderLayout.NORTH);
            tabs.addTab("Settings", top);
        }
        settings.add(row);
    }

    /** Initializes the panel and shows the elements it creates for the ids in a tab of its own. */
    public void addManagedPanel(String panelId, ManagedPanel panel, String... elementIds) {
        panels.put(panelId, panel);
        panel.initManagedPanel(panelId, feature.getProperties(), this);
        JPanel tab = new JPanel();
        tab.setLayout(new BoxLayout(tab, BoxLayout.Y_AXIS));
        for (String id : elementIds) {
            ManagedUIElement element = panel.createManagedUIElement(id);
            if (element != null) {
                element.initUIElement(id, resources);
                elements.put(id, element);
                tab.add(element.getLayoutComponent());
            }
        }
        tabs.addTab(panelId, new JScrollPane(tab));
    }

    /** Initializes the UI peer and sends it a refresh. */
    public void initPeer() {
        peer.initSwingUI(this, feature.getProperties(), new ExtensionObjectSwingUIContext());
        fire(SwingUIEvent.EventType.refresh, null);
    }

    /** Builds the window (Annotations tab, Tools menu, OK) and shows it. */
    public JFrame open() {
        tabs.addTab("Annotations", annotations);
        frame = new JFrame(feature.getExtensionID());
        JMenuBar bar = new JMenuBar();
        bar.add(toolMenu);
        frame.setJMenuBar(bar);
        frame.add(tabs, BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> apply());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        frame.add(buttons, BorderLayout.SOUTH);
        initPeer();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(1000, 700);
        frame.setVisible(true);
        return frame;
    }

    /** OK: sends apply, then copies each control's value to its property. */
    public void apply() {
        fire(SwingUIEvent.EventType.apply, null);
        for (Map.Entry<String, PropertyControl> control : controls.entrySet()) {
            feature.setProperty(control.getKey(), control.getValue().getControlValue());
        }
    }

    public void fire(SwingUIEvent.EventType type, Object data) {
        peer.onSwingUIEvent(new SwingUIEvent(type, data, this));
    }

    public ToolMenu getToolMenu() {
        return toolMenu;
    }

    public ControlManager getControlManager() {
        Map<String, UIElement> all = new LinkedHashMap<String, UIElement>(elements);
        all.put("annotations", annotations);
        return new ControlManager(feature, all);
    }

    public ExtensionObjectSwingUI getExtensionObjectUI() {
        return this;
    }

    public ExtensionObject getExtensionObject() {
        return feature;
    }

    public Object getControlValue(String id) {
        if (controls.containsKey(id)) {
            return controls.get(id).getControlValue();
        }
        if (ANNOTATION_LABEL.equals(id)) {
            return annotations.getLabel();
        }
        return feature.getProperty(id);
    }

    public void setControlValue(String id, Object value) {
        if (controls.containsKey(id)) {
            controls.get(id).setControlValue(value);
        }
    }

    public PropertyControl getPropertyControl(String id) {
        return controls.get(id);
    }

    public ManagedPanel getManagedPanel(String id) {
        return panels.get(id);
    }

    public ManagedUIElement getManagedUIElement(String id) {
        return (ManagedUIElement) elements.get(id);
    }

    public DisplayPanel getDisplayPanel(String id) {
        UIElement element = elements.get(id);
        return element instanceof DisplayPanel ? (DisplayPanel) element : null;
    }

    public DisplayPanel getSystemDisplayPanel(SystemPanelType type) {
        return annotations;
    }

    public Component getRootComponent() {
        return frame;
    }

    public SwingResourceProvider getSwingResourceProvider() {
        return resources;
    }

    public UICallbackRequest newUICallbackRequest(String actionName, Properties properties) {
        return new UICallbackRequest(actionName);
    }

    /** Prints the request; answers the host's own actions and leaves the others unhandled (null). */
    public Object invokeUICallback(UICallbackRequest request) {
        System.out.println("callback: " + request.getActionName() + " " + request.getProperties());
        return HOST_ACTIONS.contains(request.getActionName()) ? request.getActionName() : null;
    }
}

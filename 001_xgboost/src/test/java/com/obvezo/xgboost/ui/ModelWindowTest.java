/*
 * Checks a model node's window: the model view built from XGBSplitInfo.txt in the Outputs
 * container, the out and err console panels, and the tool menu actions. outputs creates a labelled
 * node, starts a base peer on it and writes the Outputs files. open supplies a session that
 * answers file chooser requests with chosenPath, and a window that records each UI callback
 * instead of passing it on. It registers the model view and console panels before initPeer. Split
 * info text is lines joined with CRLF, with SEP closing each section.
 */
package com.obvezo.xgboost.ui;

import static com.obvezo.xgboost.Nodes.model;
import static com.obvezo.xgboost.Nodes.node;
import static com.obvezo.xgboost.Nodes.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.core.application.callback.FileSystemChooserRequest;
import com.obvezo.core.application.callback.FileSystemChooserResponse;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.xgboost.Nodes;
import com.obvezo.xgboost.peer.XGBoostBasePeer;
import com.spss.modeler.modelviewer.output.ModelOutput;
import com.spss.modeler.modelviewer.output.item.OutputItem;
import com.spss.modeler.modelviewer.output.item.TableOutputItem;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The model view, the console and the node actions of a model node's window. */
public class ModelWindowTest {
    /**
     * Written on its own line, SEP separates the sections of the split info text.
     */
    private static final String SEP = "-*-&-^-%-$-#-@-!-";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FeatureImpl feature;
    private SwingFeatureUI window;
    /**
     * Every request routed through invokeUICallback lands here, in order, with "handled" returned
     * to the caller.
     */
    private final List<UICallbackRequest> callbacks = new ArrayList<UICallbackRequest>();
    /**
     * The path the file chooser callback hands back; it stays null unless a test sets it.
     */
    private String chosenPath;

    /**
     * files come as name and content pairs. Each call registers a new folder, so calling again
     * with the same name replaces that container, and calling with no files leaves it empty.
     */
    private File container(String name, String... files) throws Exception {
        File dir = folder.newFolder();
        for (int i = 0; i < files.length; i += 2) {
            Files.write(new File(dir, files[i]).toPath(), files[i + 1].getBytes("UTF-8"));
        }
        feature.setContainer(name, new Container(dir));
        return dir;
    }

    private void open(ExtensionObjectSwingUIPeer uiPeer) {
        UISession session = new UISession() {
            public boolean handleCallback(FileSystemChooserRequest request, FileSystemChooserResponse response) {
                response.setSelectedPath(chosenPath);
                return true;
            }
        };
        window = new SwingFeatureUI(feature, uiPeer, session) {
            public Object invokeUICallback(UICallbackRequest request) {
                callbacks.add(request);
                return "handled";
            }
        };
        // The model view uses the panel-package ManagedModelOutputPanel. The console uses the one
        // in this package, with separate out and err elements.
        window.addManagedPanel("managed_model_output_panel", new com.obvezo.xgboost.ui.panel.ManagedModelOutputPanel(),
                "buildChartOutputDisplay");
        window.addManagedPanel("managed_console_output_panel", new ManagedModelOutputPanel(),
                "outConsoleOutputDisplay", "errConsoleOutputDisplay");
        window.initPeer();
    }

    private void modelNode(String splitInfo) throws Exception {
        outputs(splitInfo);
        open(new XGBoostModelUIPeer());
    }

    private void outputs(String splitInfo) throws Exception {
        feature = node(Nodes.MESSAGES, "pasw.annotation_label", "churn model");
        start(new XGBoostBasePeer(), feature, model());
        // Outputs gets the split info and an HTML chart, the two files the export test expects in
        // the zip.
        container("Outputs", "XGBSplitInfo.txt", splitInfo, "XGBoostChartHTML.html", "<html></html>");
    }

    private List<OutputItem> items() {
        return items(window.getManagedUIElement("buildChartOutputDisplay"));
    }

    private static List<OutputItem> items(ManagedUIElement element) {
        JComponent view = element.getComponent();
        // The first child of the element's component holds the ModelOutput as a client property
        // keyed by its class.
        return ((ModelOutput) ((JComponent) view.getComponent(0)).getClientProperty(ModelOutput.class)).getOutputItems();
    }

    private List<String> titles() {
        return titles(items());
    }

    private static List<String> titles(List<OutputItem> items) {
        List<String> titles = new ArrayList<String>();
        for (OutputItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void modelViewShowsOneModelWithAndWithoutCvErrors() throws Exception {
        // An error name followed by two value lists adds a Cross-validation error table. Its first
        // row holds the error type, Test CV and the first list's values 0.2 and 0.1.
        modelNode(String.join("\r\n", "1", "2", SEP, "income: 12", "age: 7", "error", "[0.2, 0.1]", "[0.3, 0.2]", SEP));
        assertEquals(List.of("Predictor importance", "Cross-validation error"), titles());
        assertEquals(List.of("Error type:\r\nerror", "Test CV", "0.2", "0.1"),
                ((TableOutputItem) items().get(1)).getTable().getRows().get(0).getCells());
        // A blank line in place of the error name leaves only the importance view.
        modelNode(String.join("\r\n", "1", "2", SEP, "income: 12", "age: 7", "", SEP));
        assertEquals(List.of("Predictor importance"), titles());
    }

    @Test
    public void twoModelViewsEachShowTheirOwnOutputs() throws Exception {
        outputs(String.join("\r\n", "1", "2", SEP, "income: 12", "age: 7", "error", "[0.2, 0.1]", "[0.3, 0.2]", SEP));
        // This panel is built against the first node's outputs before a second node with different
        // outputs is opened.
        com.obvezo.xgboost.ui.panel.ManagedModelOutputPanel first = new com.obvezo.xgboost.ui.panel.ManagedModelOutputPanel();
        first.initManagedPanel("managed_model_output_panel", feature.getProperties(),
                new SwingFeatureUI(feature, new XGBoostModelUIPeer(), new UISession()));
        modelNode(String.join("\r\n", "1", "2", SEP, "income: 12", "age: 7", "", SEP));
        // The first panel still shows the error table, so each panel keeps its own node's outputs.
        assertEquals(List.of("Predictor importance", "Cross-validation error"),
                titles(items(first.createManagedUIElement("buildChartOutputDisplay"))));
    }

    @Test
    public void modelViewShowsSplitModels() throws Exception {
        // Here the header lines are 2, 3 and region. Each section then gives records, the region
        // value, importance lines and an optional error block.
        modelNode(String.join("\r\n", "2", "3", "region", SEP, "40", "north", "income: 9", "", SEP,
                "60", "south", "age: 11", "error", "[0.3]", "[0.2]", SEP));
        // Titles are prefixed with the model number, and only model 2, which has an error block,
        // gets an error table.
        assertEquals(List.of("Models summary", "Model 1 Predictor importance", "Model 2 Predictor importance",
                "Model 2 Cross-validation error"), titles());
        TableOutputItem summary = (TableOutputItem) items().get(0);
        assertEquals(List.of("Split model", "region", "Records", "Fields"), summary.getTable().getRows().get(0).getCells());
        // Row 2 describes model 2: south, 60 records, and the header's 3 as its field count.
        assertEquals(List.of("Model 2", "south", "60", "3"), summary.getTable().getRows().get(2).getCells());
    }

    @Test
    public void consoleHidesAnEmptyContainerAndUpdatesFromConsoleOutput() throws Exception {
        outputs(String.join("\r\n", "1", "1", SEP, "age: 7", "", SEP));
        container("out", "out.txt", "trained 10 rounds");
        container("err", "err.txt", "");
        container("ConsoleOutput", "console.txt", "console text");
        open(new XGBoostModelUIPeer());
        JComponent out = window.getManagedUIElement("outConsoleOutputDisplay").getComponent();
        JComponent err = window.getManagedUIElement("errConsoleOutputDisplay").getComponent();
        // out has content and is shown. err's file is empty, so err starts hidden.
        assertTrue(out.isVisible());
        assertEquals("trained 10 rounds", ((javax.swing.text.JTextComponent) out).getText());
        assertFalse(err.isVisible());
        // The updateContainer action fills err from the ConsoleOutput text and shows it.
        window.getToolMenu().getItem(SwingFeatureUI.TOOL_ACTIONS.indexOf("updateContainer")).doClick();
        assertTrue(err.isVisible());
        assertEquals("console text", ((javax.swing.text.JTextComponent) err).getText());
        // This registers a new out container; out shows it only after the reload below.
        container("out", "out.txt", "trained 20 rounds");
        ((ManagedModelOutputPanel) window.getManagedPanel("managed_console_output_panel")).updateConsoleOutputControl("out");
        assertEquals("trained 20 rounds", ((javax.swing.text.JTextComponent) out).getText());
        // Reloading out leaves err's text alone.
        assertEquals("console text", ((javax.swing.text.JTextComponent) err).getText());
    }

    @Test
    public void saveStoreAndOtherActionsGoToTheHost() throws Exception {
        modelNode(String.join("\r\n", "1", "1", SEP, "age: 7", "", SEP));
        window.getToolMenu().getItem(SwingFeatureUI.TOOL_ACTIONS.indexOf("saveNode")).doClick();
        window.getToolMenu().getItem(SwingFeatureUI.TOOL_ACTIONS.indexOf("storeNode")).doClick();
        window.getToolMenu().getItem(SwingFeatureUI.TOOL_ACTIONS.indexOf("exportText")).doClick();
        // Save, store and text export each reach the host as one callback.
        assertEquals(3, callbacks.size());
        // The save request's default file name is the node's annotation label plus .nod.
        assertEquals("churn model.nod", callbacks.get(0).getProperties().get("default_name"));
        assertEquals("storeNode", callbacks.get(1).getActionName());
        assertEquals("exportText", callbacks.get(2).getActionName());
    }

    @Test
    public void exportHtmlWritesTheOutputsEntriesWithoutFolders() throws Exception {
        modelNode(String.join("\r\n", "1", "1", SEP, "age: 7", "", SEP));
        ((com.obvezo.core.property.DefaultProperties) window.getSwingResourceProvider().getUISession().getApplication()
                .getFrameworkApplicationSupport().getApplicationProperties())
                .setProperty("useApplicationFileSystemChoosers", Boolean.TRUE);
        chosenPath = new File(folder.getRoot(), "export.zip").getPath();
        window.getToolMenu().getItem(SwingFeatureUI.TOOL_ACTIONS.indexOf("exportHTML")).doClick();
        List<String> entries = new ArrayList<String>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(chosenPath))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                entries.add(entry.getName());
            }
        }
        // The zip holds the Outputs files as top-level entries, without folder names.
        assertEquals(List.of("XGBSplitInfo.txt", "XGBoostChartHTML.html"), entries);
    }

    @Test
    public void toolMenuEnablesExportsOnlyWithContent() throws Exception {
        modelNode(String.join("\r\n", "1", "1", SEP, "age: 7", "", SEP));
        container("PMML", "model.xml", "<PMML/>");
        container("HTMLOutput", "chart.html", "<html/>");
        // The enabled states are recomputed only when the menu-selected event fires.
        window.fire(SwingUIEvent.EventType.menuSelected, new MenuEvent(window.getToolMenu()));
        // With content in PMML and HTMLOutput, only the last two items, exportPMML and exportHTML,
        // are enabled.
        assertEquals(List.of(false, false, false, true, true), enabled());
        container("PMML", "model.xml", "");
        container("HTMLOutput");
        window.fire(SwingUIEvent.EventType.menuSelected, new MenuEvent(window.getToolMenu()));
        // An empty PMML file and an empty HTMLOutput folder disable both exports.
        assertEquals(List.of(false, false, false, false, false), enabled());
    }

    /** selectNode, exportText, exportConsole, exportPMML, exportHTML */
    private List<Boolean> enabled() {
        List<Boolean> enabled = new ArrayList<Boolean>();
        // Only the first five items are read, in the order listed above.
        for (int i = 0; i < 5; i++) {
            JMenuItem item = window.getToolMenu().getItem(i);
            enabled.add(item.isEnabled());
        }
        return enabled;
    }
}

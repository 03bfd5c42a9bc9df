/*
 * Tests the XGBoost-AS model and score windows. open writes a model file holding a paramMap,
 * attaches it as the "model" container, and builds a window that records UI callbacks instead of
 * passing them on. rows reads the parameter table out of the model viewer. This lets the tests
 * check which parameters each booster shows, that opening the Tools menu disables its first five
 * items, and what callbacks the store and print actions send.
 */
package com.obvezo.xgboost.as.ui;

import static com.obvezo.xgboost.as.AsNodes.model;
import static com.obvezo.xgboost.as.AsNodes.node;
import static com.obvezo.xgboost.as.AsNodes.start;
import static org.junit.Assert.assertEquals;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.xgboost.as.peer.XGBoostBasePeer;
import com.obvezo.xgboost.as.peer.XGBoostScorePeer;
import com.obvezo.xgboost.as.ui.panel.ManagedModelOutputPanel;
import com.spss.modeler.modelviewer.output.ModelOutput;
import com.spss.modeler.modelviewer.output.item.TableOutputItem;
import com.spss.modeler.modelviewer.tableoutput.TableRow;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.MenuEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The model viewer and the node actions of the XGBoost-AS model and score windows. */
public class AsModelWindowTest {
    /**
     * JSON members for the tree parameters shared by the gbtree and dart cases. The trailing comma
     * lets booster-specific members follow.
     */
    private static final String TREE = "\"max_depth\":6,\"colsample_bylevel\":0.9,\"min_child_weight\":1.0,"
            + "\"scale_pos_weight\":1.0,\"gamma\":0.0,\"colsample_bytree\":0.8,\"subsample\":0.7,\"eta\":0.3,"
            + "\"max_delta_step\":0.0,\"tree_method\":\"hist\",";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SwingFeatureUI window;
    /**
     * Filled by the window's overridden invokeUICallback, which answers "handled" to every
     * request.
     */
    private final List<UICallbackRequest> callbacks = new ArrayList<UICallbackRequest>();

    private void open(FeatureImpl feature, ExtensionObjectSwingUIPeer uiPeer, String paramMap) throws Exception {
        File model = folder.newFolder();
        // The model viewer's parameters come from the paramMap object in this part-00000 file.
        Files.write(new File(model, "part-00000").toPath(), ("{\"paramMap\":{" + paramMap + "}}").getBytes("UTF-8"));
        feature.setContainer("model", new Container(model));
        window = new SwingFeatureUI(feature, uiPeer, new UISession()) {
            public Object invokeUICallback(UICallbackRequest request) {
                callbacks.add(request);
                return "handled";
            }
        };
        // The panel's display element "buildHTMLOutputDisplay" is the one rows() reads.
        window.addManagedPanel("managed_model_output_panel", new ManagedModelOutputPanel(), "buildHTMLOutputDisplay");
        window.initPeer();
    }

    private void openModel(String paramMap) throws Exception {
        FeatureImpl feature = node("xgboost.objectiveType", "multi", "pasw.annotation_label", "segment model");
        start(new XGBoostBasePeer(), feature, model(StorageType.string, MeasurementType.nominal, "a"));
        open(feature, new XGBoostModelUIPeer(), paramMap);
    }

    /** Each row of the parameter table as its cells joined by "|". */
    private List<String> rows() {
        // The ModelOutput is stored as a client property on a child of the display's layout
        // component. If several children carry one, the last wins; if none does, the cast below
        // fails with a NullPointerException.
        JComponent area = (JComponent) window.getManagedUIElement("buildHTMLOutputDisplay").getLayoutComponent();
        ModelOutput output = null;
        for (java.awt.Component child : area.getComponents()) {
            Object property = ((JComponent) child).getClientProperty(ModelOutput.class);
            output = property != null ? (ModelOutput) property : output;
        }
        List<String> rows = new ArrayList<String>();
        // Only the first output item is read, and it must be a table.
        for (TableRow row : ((TableOutputItem) output.getOutputItems().get(0)).getTable().getRows()) {
            rows.add(String.join("|", row.getCells()));
        }
        return rows;
    }

    @Test
    public void modelViewerShowsEachBoostersParameters() throws Exception {
        openModel("\"booster\":\"gblinear\",\"alpha\":0.5,\"lambda\":1.5,\"lambda_bias\":0.25");
        // Each row holds up to two name/value pairs. The five gblinear pairs (booster, objective,
        // alpha, lambda, lambda bias) fill three rows, the last with one pair.
        assertEquals(List.of("Booster|gblinear|Objective|multi", "Alpha|0.5|Lambda|1.5", "Lambda bias|0.25"), rows());
        openModel(TREE + "\"booster\":\"gbtree\",\"alpha\":0.0,\"lambda\":1.0");
        List<String> tree = rows();
        assertEquals(7, tree.size());
        assertEquals("Maximum depth|6|Column sample by level|0.9", tree.get(2));
        assertEquals("Maximum delta step|0.0|Tree method|hist", tree.get(6));
        openModel(TREE + "\"booster\":\"dart\",\"alpha\":0.0,\"lambda\":1.0,\"skip_drop\":0.2,\"rate_drop\":0.1,"
                + "\"sample_type\":\"uniform\",\"normalize_type\":\"tree\"");
        List<String> dart = rows();
        // Dart repeats rows 1 to 6 of the gbtree table (row 0 names the booster) and adds the drop
        // and sample rows at 7 and 8.
        assertEquals(tree.subList(1, 7), dart.subList(1, 7));
        assertEquals(List.of("Skip drop|0.2|Rate drop|0.1", "Sample type|uniform|Normalize type|tree"), dart.subList(7, 9));
    }

    @Test
    public void actionsGoToTheHostAndToolsDisablesTheExports() throws Exception {
        FeatureImpl feature = node("xgboost.TargetField", "segment", "xgboost.objectiveType", "multi",
                "pasw.annotation_label", "segment score");
        start(new XGBoostScorePeer(), feature, model(StorageType.string, MeasurementType.nominal, "a"));
        open(feature, new XGBoostScoreUIPeer(), "\"booster\":\"gblinear\",\"alpha\":0.5,\"lambda\":1.5,\"lambda_bias\":0.25");
        // The items are enabled first, so that any item left disabled must have been turned off by
        // the menuSelected event.
        for (int i = 0; i < 5; i++) {
            window.getToolMenu().getItem(i).setEnabled(true);
        }
        window.fire(SwingUIEvent.EventType.menuSelected, new MenuEvent(window.getToolMenu()));
        for (int i = 0; i < 5; i++) {
            assertEquals(SwingFeatureUI.TOOL_ACTIONS.get(i), false, window.getToolMenu().getItem(i).isEnabled());
        }
        // Items are found by their action name's index in TOOL_ACTIONS. The store action's default
        // name is the annotation label followed by ".nod".
        window.getToolMenu().getItem(SwingFeatureUI.TOOL_ACTIONS.indexOf("storeNode")).doClick();
        window.getToolMenu().getItem(SwingFeatureUI.TOOL_ACTIONS.indexOf("print")).doClick();
        assertEquals("segment score.nod", callbacks.get(0).getProperties().get("default_name"));
        assertEquals("print", callbacks.get(1).getActionName());
    }
}

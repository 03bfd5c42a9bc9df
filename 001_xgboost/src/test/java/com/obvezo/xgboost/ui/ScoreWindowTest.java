/*
 * Checks that a score node's window shows its generated score script read-only, with an enabled
 * Edit button. The test writes a data model and a split-info file into a temporary folder and
 * attaches that folder as the node's "Outputs" container. It then starts the score peer, which
 * fills pythonapply.score_syntax. Next it builds the window with the script control and the
 * managed model-output panel before calling initPeer. Finally it compares the control's value,
 * editability and button with the stored property.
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
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.xgboost.Nodes;
import com.obvezo.xgboost.peer.XGBoostScorePeer;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The score-script control of a score node's window. */
public class ScoreWindowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scoreScriptIsShownReadOnlyWithAnEditButton() throws Exception {
        File outputs = folder.newFolder();
        // The data model declares a single field, "churn", stored as a string flag with the target
        // role.
        Files.write(new File(outputs, "dataModel.xml").toPath(),
                "<DataModel><Fields><Field name=\"churn\" storage=\"string\" measure=\"flag\" role=\"target\"/></Fields></DataModel>"
                        .getBytes("UTF-8"));
        // Written as fixed text with CRLF line ends, exactly as the score peer is given it here.
        Files.write(new File(outputs, "XGBSplitInfo.txt").toPath(), "1\r\n1\r\n-*-&-^-%-$-#-@-!-\r\nage: 3\r\n\r\n-*-&-^-%-$-#-@-!-\r\n".getBytes("UTF-8"));
        FeatureImpl feature = node(Nodes.MESSAGES);
        feature.setContainer("Outputs", new Container(outputs));
        start(new XGBoostScorePeer(), feature, model());
        SwingFeatureUI window = new SwingFeatureUI(feature, new XGBoostScoreUIPeer(), new UISession());
        window.addPropertyControl("pythonapply.score_syntax", new ManagedScoreScriptControl());
        window.addManagedPanel("managed_model_output_panel", new com.obvezo.xgboost.ui.panel.ManagedModelOutputPanel(),
                "buildChartOutputDisplay");
        // Every control and panel is added before initPeer, so they all exist when the UI peer
        // initialises.
        window.initPeer();
        ManagedScoreScriptControl control = (ManagedScoreScriptControl) window.getPropertyControl("pythonapply.score_syntax");
        String script = (String) feature.getProperty("pythonapply.score_syntax");
        assertTrue(script.contains("startScore()"));
        assertEquals(script, control.getControlValue());
        assertFalse(control.isEditable());
        // The Edit button is found by position: the first child of the control component's third
        // child panel. Any change to that layout breaks these casts.
        JButton edit = (JButton) ((JPanel) ((JPanel) control.getUIComponent()).getComponent(2)).getComponent(0);
        assertEquals("Edit", edit.getText());
        assertTrue(edit.isEnabled());
    }
}

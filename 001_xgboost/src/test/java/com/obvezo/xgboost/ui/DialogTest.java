/*
 * Checks that the tree dialog's objective combo box lists only objectives that suit the target's
 * measurement, keeps or resets the objective when the target changes, and copies a new choice back
 * to the node. open builds a node, starts an XGBoostPeer with the given data model, and opens a
 * window with a target chooser and an ObjectiveTypeComboBoxControl bound to xgboost.objectiveType.
 * initPeer is called last, after both controls are registered.
 */
package com.obvezo.xgboost.ui;

import static com.obvezo.xgboost.Nodes.field;
import static com.obvezo.xgboost.Nodes.model;
import static com.obvezo.xgboost.Nodes.node;
import static com.obvezo.xgboost.Nodes.start;
import static org.junit.Assert.assertEquals;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.xgboost.Nodes;
import com.obvezo.xgboost.peer.XGBoostPeer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

/** The Tree dialog's objective list, through the window stand-in as the example opens it. */
public class DialogTest {
    /**
     * These fields are replaced on every open, so one test can reopen the dialog with another
     * target.
     */
    private FeatureImpl feature;
    private SwingFeatureUI window;
    private JComboBox<?> combo;

    private void open(String objective, DataModel input) {
        feature = node(Nodes.MESSAGES, "xgboost.TargetField", "churn", "xgboost.InputFields", Arrays.asList("age"),
                "xgboost.objectiveType", objective, "isAuto", false, "xgboost.objectiveAll", "auto",
                "xgboost.useHPO", false);
        start(new XGBoostPeer(), feature, input);
        window = new SwingFeatureUI(feature, new XGBoostUIPeer(), new UISession());
        window.addTargetChooser();
        window.addPropertyControl("xgboost.objectiveType", new ObjectiveTypeComboBoxControl());
        window.initPeer();
        // The combo is fetched from the registered control rather than built here.
        combo = (JComboBox<?>) window.getPropertyControl("xgboost.objectiveType").getUIComponent();
    }

    private List<Object> items() {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add(combo.getItemAt(i));
        }
        return items;
    }

    private static DataModel withTarget(MeasurementType measure) {
        // The nominal input other gives the tests a second target to switch to.
        return model(field("churn", StorageType.string, measure, RoleType.target),
                field("other", StorageType.string, MeasurementType.nominal, RoleType.input));
    }

    @Test
    public void objectiveListFollowsTheTargetsMeasurement() {
        open("binary:logistic", withTarget(MeasurementType.flag));
        // A flag target offers binary:logistic and multi, and the stored objective stays selected.
        assertEquals(List.of("binary:logistic", "multi"), items());
        assertEquals("binary:logistic", combo.getSelectedItem());
        open("multi", withTarget(MeasurementType.ordinal));
        // An ordinal target offers only multi.
        assertEquals(List.of("multi"), items());
        open("reg:gamma", withTarget(MeasurementType.continuous));
        // A continuous target offers six objectives, and a stored reg:gamma stays selected.
        assertEquals(List.of("reg:linear", "reg:logistic", "reg:gamma", "reg:tweedie", "count:poisson", "rank:pairwise"),
                items());
        assertEquals("reg:gamma", combo.getSelectedItem());
        // With churn only an input there is no target, and all eight objectives are listed, the
        // flag and continuous lists together.
        open("reg:linear", model(field("churn", StorageType.string, MeasurementType.flag, RoleType.input)));
        assertEquals(8, items().size());
    }

    @Test
    public void choosingATargetKeepsALegalObjectiveAndResetsAnIllegalOne() {
        open("multi", withTarget(MeasurementType.flag));
        // multi suits the nominal other, so the list shrinks and the property is left unchanged.
        window.chooseTarget("other");
        assertEquals(List.of("multi"), items());
        assertEquals("multi", feature.getProperty("xgboost.objectiveType"));
        // multi does not suit the continuous age. Both the selection and the property reset to
        // reg:linear, the first continuous entry.
        window.chooseTarget("age");
        assertEquals(6, items().size());
        assertEquals("reg:linear", combo.getSelectedItem());
        assertEquals("reg:linear", feature.getProperty("xgboost.objectiveType"));
        // Going back to the flag target resets reg:linear to binary:logistic.
        window.chooseTarget("churn");
        assertEquals("binary:logistic", feature.getProperty("xgboost.objectiveType"));
    }

    @Test
    public void aNewObjectiveChoiceIsCopiedToTheProperty() {
        open("binary:logistic", withTarget(MeasurementType.flag));
        combo.setSelectedItem("multi");
        // The property is expected to change only once controlValueChanged is fired for the
        // control.
        window.fire(SwingUIEvent.EventType.controlValueChanged, "xgboost.objectiveType");
        assertEquals("multi", feature.getProperty("xgboost.objectiveType"));
    }
}

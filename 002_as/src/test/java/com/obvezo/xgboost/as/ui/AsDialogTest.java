/*
 * Tests how the XGBoost-AS dialog's objective and metric combo boxes follow the target field's
 * measurement. open creates a fresh node, peer and window each time: first the target chooser,
 * then the objective and metric controls, then initPeer. The tests then read the combo items and
 * stored properties after opening, after selecting items and after choosing other targets.
 */
package com.obvezo.xgboost.as.ui;

import static com.obvezo.xgboost.as.AsNodes.model;
import static com.obvezo.xgboost.as.AsNodes.node;
import static com.obvezo.xgboost.as.AsNodes.start;
import static org.junit.Assert.assertEquals;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.xgboost.as.peer.XGBoostPeer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

/** The XGBoost-AS dialog's objective and metric lists, through the window stand-in. */
public class AsDialogTest {
    /**
     * The metric list expected whenever the target is continuous.
     */
    private static final List<String> REGRESSION = List.of("rmse", "mae", "logloss", "auc", "ndcg", "map", "gamma-deviance");
    private FeatureImpl feature;
    private SwingFeatureUI window;

    private void open(String target, String objective, String metric, DataModel input) {
        // The stored objective and metric are the values the combos should show as selected when
        // they are legal.
        feature = node("xgboost.TargetField", target, "xgboost.objectiveType", objective, "xgboost.evalMetric", metric);
        start(new XGBoostPeer(), feature, input);
        window = new SwingFeatureUI(feature, new XGBoostUIPeer(), new UISession());
        window.addTargetChooser();
        window.addPropertyControl("xgboost.objectiveType", new ObjectiveTypeComboBoxControl());
        window.addPropertyControl("xgboost.evalMetric", new EvaluationMetricsComboxControl());
        window.initPeer();
    }

    private JComboBox<?> combo(String id) {
        return (JComboBox<?>) window.getPropertyControl(id).getUIComponent();
    }

    private List<Object> items(String id) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < combo(id).getItemCount(); i++) {
            items.add(combo(id).getItemAt(i));
        }
        return items;
    }

    @Test
    public void listsFollowTheTargetsMeasurement() {
        // A continuous target offers the regression and ranking objectives, and the stored
        // reg:gamma and mae stay selected.
        open("segment", "reg:gamma", "mae", model(StorageType.real, MeasurementType.continuous));
        assertEquals(List.of("reg:linear", "reg:logistic", "reg:gamma", "reg:tweedie", "rank:pairwise"), items("xgboost.objectiveType"));
        assertEquals(REGRESSION, items("xgboost.evalMetric"));
        assertEquals(List.of("reg:gamma", "mae"), List.of(combo("xgboost.objectiveType").getSelectedItem(),
                combo("xgboost.evalMetric").getSelectedItem()));
        // A flag target offers binary:logistic and multi; with binary:logistic the only metric is
        // error.
        open("segment", "binary:logistic", "error", model(StorageType.string, MeasurementType.flag, "y", "n"));
        assertEquals(List.of("binary:logistic", "multi"), items("xgboost.objectiveType"));
        assertEquals(List.of("error"), items("xgboost.evalMetric"));
        // The same flag target with the multi objective offers the two multi-class metrics.
        open("segment", "multi", "merror", model(StorageType.string, MeasurementType.flag, "y", "n"));
        assertEquals(List.of("mlogloss", "merror"), items("xgboost.evalMetric"));
        // A nominal target offers multi alone.
        open("segment", "multi", "merror", model(StorageType.string, MeasurementType.nominal, "a"));
        assertEquals(List.of("multi"), items("xgboost.objectiveType"));
        assertEquals(List.of("mlogloss", "merror"), items("xgboost.evalMetric"));
        // With an empty target name, the full lists are shown: 7 objectives and 10 metrics.
        open("", "reg:linear", "rmse", model(StorageType.string, MeasurementType.nominal, "a"));
        assertEquals(7, items("xgboost.objectiveType").size());
        assertEquals(10, items("xgboost.evalMetric").size());
    }

    @Test
    public void anObjectiveOfAnotherCategoryRebuildsTheMetricList() {
        open("segment", "multi", "mlogloss", model(StorageType.string, MeasurementType.flag, "y", "n"));
        // Selecting an objective from another category is enough to rebuild the metric list and
        // store the new metric; no event is fired here.
        combo("xgboost.objectiveType").setSelectedItem("binary:logistic");
        assertEquals(List.of("error"), items("xgboost.evalMetric"));
        assertEquals("error", feature.getProperty("xgboost.evalMetric"));
    }

    @Test
    public void choosingATargetRebuildsBothListsAndResetsIllegalChoices() {
        open("segment", "multi", "merror", model(StorageType.string, MeasurementType.flag, "y", "n"));
        // "age" is continuous, so the flag-only multi and merror are replaced with reg:linear and
        // rmse.
        window.chooseTarget("age");
        assertEquals(REGRESSION, items("xgboost.evalMetric"));
        assertEquals(List.of("reg:linear", "rmse"), List.of(feature.getProperty("xgboost.objectiveType"),
                feature.getProperty("xgboost.evalMetric")));
        combo("xgboost.objectiveType").setSelectedItem("reg:tweedie");
        // The event is fired after each selection so the choice reaches the feature before the
        // target changes.
        window.fire(SwingUIEvent.EventType.controlValueChanged, "xgboost.objectiveType");
        combo("xgboost.evalMetric").setSelectedItem("auc");
        window.fire(SwingUIEvent.EventType.controlValueChanged, "xgboost.evalMetric");
        // "income" is also continuous, so reg:tweedie and auc stay legal and are kept.
        window.chooseTarget("income");
        assertEquals(List.of("reg:tweedie", "auc"), List.of(feature.getProperty("xgboost.objectiveType"),
                feature.getProperty("xgboost.evalMetric")));
        // Returning to the flag target resets the regression choices to binary:logistic and error.
        window.chooseTarget("segment");
        assertEquals(List.of("binary:logistic", "multi"), items("xgboost.objectiveType"));
        assertEquals(List.of("binary:logistic", "error"), List.of(feature.getProperty("xgboost.objectiveType"),
                feature.getProperty("xgboost.evalMetric")));
    }
}

/*
 * Builds the Swing view of a trained XGBoost model from an XGBOutputInfo. setView collects items
 * into one ModelOutput in a fixed order: an optional summary table of the splits, then for each
 * split a predictor-importance bar chart and a cross-validation error table. It then adds the
 * resulting component to this panel. All visible text comes from localized messages looked up
 * through the ExtensionObject given to the constructor. The remaining methods satisfy the
 * ManagedUIElement and PrintableProvider contracts with fixed answers.
 */
package com.obvezo.xgboost.ui.panel;

import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.component.PrintableProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.xgboost.common.XGBOutputInfo;
import com.obvezo.xgboost.common.XGBSplitModeInfo;
import com.spss.modeler.modelviewer.output.ModelOutput;
import com.spss.modeler.modelviewer.output.item.ChartOutputItem;
import com.spss.modeler.modelviewer.output.item.TableOutputItem;
import com.spss.modeler.modelviewer.tableoutput.Table;
import com.spss.modeler.modelviewer.tableoutput.TableRow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel that hosts the model output and reports itself as the component, focus component and ID
 * holder to the UI framework.
 */
public class ManagedNuggetView extends JPanel implements ManagedUIElement, PrintableProvider {

    private static final long serialVersionUID = 1L;
    /**
     * Source of localized labels; stays null when the no-argument constructor is used, and
     * getString then yields empty text.
     */
    private ExtensionObject extensionObject;

    public ManagedNuggetView(ExtensionObject extensionObject) {
        // Runs the no-argument constructor first so layout and sizes are set before the extension
        // object is stored.
        this();
        this.extensionObject = extensionObject;
    }

    /**
     * Sets a BorderLayout with 5 pixel gaps and a default size of 1000 by 600 that can shrink to
     * 500 by 300.
     */
    public ManagedNuggetView() {
        setLayout(new BorderLayout(5, 5));
        setMinimumSize(new Dimension(500, 300));
        setPreferredSize(new Dimension(1000, 600));
        setSize(new Dimension(1000, 600));
    }

    // Create a simple ModelOutputViewer instance with some output items added onto
    public void setView(XGBOutputInfo XGBInfo) {
        // The same localized title is passed for both constructor arguments.
        ModelOutput modelOutput = new ModelOutput(getString("reskey_output_title"), getString("reskey_output_title"));

        // The summary table is shown only when there is more than one split model or at least one
        // split field, so a plain single model skips it.
        if (XGBInfo.getNumSplit() > 1 || XGBInfo.getSplitFiels().size() != 0) {
            Table table = new Table();
            /* Header row. */
            TableRow firstRow = table.newRow();
            // Header columns: the split-mode label, one column per split field, then record count
            // and field count; each data row below must supply values in this order.
            firstRow.addHeader(getString("reskey_split_mode"));
            for (String str : XGBInfo.getSplitFiels()) {
                firstRow.addHeader(str);
            }
            firstRow.addHeader(getString("reskey_num_records_in_split")).addHeader(getString("reskey_num_fields_in_split"));

            // One row per split model, e.g. with two splits the rows are labelled with the split
            // tag followed by 1 and 2.
            for (int i = 0; i < XGBInfo.getNumSplit(); i++) {
                // Assumes getSplitModels holds at least getNumSplit entries, indexed from zero.
                XGBSplitModeInfo thisModel = XGBInfo.getSplitModels().get(i);
                TableRow anotherRow = table.newRow();
                anotherRow.addData(getString("reskey_split_model_tag") + " " + (i + 1));
                for (String str : thisModel.getSplitValues()) {
                    anotherRow.addData(str);
                }
                anotherRow.addData(thisModel.getNumRecords() + "");
                // The field count is the model's total input count, so every split row shows the
                // same value.
                anotherRow.addData(XGBInfo.getNumInput() + "");
            }

            TableOutputItem tableOutput = new TableOutputItem(table);
            tableOutput.setTitle(getString("reskey_models_summary"));
            tableOutput.setSubTitle(getString("reskey_models_summary"));
            tableOutput.setTooltip(getString("reskey_models_summary"));
            modelOutput.addOutputItem(tableOutput);

            
        }

        // Each split model contributes its own chart and error table, in split order, after the
        // summary table.
        for (int i = 0; i < XGBInfo.getNumSplit(); i++) {
            XGBSplitModeInfo modelInfo = XGBInfo.getSplitModels().get(i);

            // No chart is made for a split without predictors.
            if (modelInfo.getPredictors().size() != 0) {
                ChartOutputItem chartOutput = new ChartOutputItem(makeHTML(modelInfo));

                // With a single split the title omits the split number, but the subtitle and
                // tooltip below still carry it.
                if (XGBInfo.getNumSplit() == 1)
                    chartOutput.setTitle(getString("reskey_predictor_importance"));
                else
                    chartOutput.setTitle(
                            getString("reskey_split_model_tag") + " " + (i + 1) + " " + getString("reskey_predictor_importance"));

                chartOutput.setSubTitle(getString("reskey_split_model_tag") + " " + (i + 1) + " " + getString("reskey_predictor_importance"));
                chartOutput.setTooltip(getString("reskey_split_model_tag") + " " + (i + 1) + " " + getString("reskey_predictor_importance"));
                modelOutput.addOutputItem(chartOutput);
            }
        	
        	// The error table appears only when an error type is set; it has a test row and a
        	// train row, each followed by one cell per recorded error value.
        	if(!modelInfo.getErrorType().equals("")) { 
        		Table table = new Table();
                /* Header row. */
                TableRow firstRow = table.newRow();
                // The first header holds the error type name on a second line and is passed the
                // extra arguments 1 and 2.
                firstRow.addHeader(getString("reskey_error_type") + ":\r\n" + modelInfo.getErrorType(), 1,2);                
                firstRow.addHeader(getString("reskey_test_cv"));
                for (String str : modelInfo.getTestError()) {
                    firstRow.addData(str);
                }
                TableRow trainRow = table.newRow();
                trainRow.addHeader(getString("reskey_train_cv"));
                for (String str : modelInfo.getTrainError()) {
                    trainRow.addData(str);
                }
                
                TableOutputItem tableItem = new TableOutputItem(table);      
                
                // As with the chart, the split number is dropped from the labels when there is
                // only one split.
                if (XGBInfo.getNumSplit() == 1) {
                	tableItem.setTitle(getString("reskey_cv_error"));
                	tableItem.setSubTitle(getString("reskey_cv_error"));
                    tableItem.setTooltip(getString("reskey_cv_error"));
                } else {
                	tableItem.setTitle(getString("reskey_split_model_tag") + " " + (i + 1) + " " + getString("reskey_cv_error"));
                	tableItem.setSubTitle(getString("reskey_split_model_tag") + " " + (i + 1) + " " + getString("reskey_cv_error"));
                	tableItem.setTooltip(getString("reskey_split_model_tag") + " " + (i + 1) + " " + getString("reskey_cv_error"));
                }
                
                modelOutput.addOutputItem(tableItem);
        	}
        }
        
        // The ModelOutput supplies the finished view, which goes into the centre of the
        // BorderLayout; revalidate makes Swing lay out the new child.
        JComponent outputView = modelOutput.getView();
        add(outputView);
        revalidate();
    }

    /**
     * Builds the chart option object as text for the ChartOutputItem: a horizontal bar chart with
     * value x axis and category y axis. The y-axis labels and bar values from modelInfo are
     * inserted verbatim inside square brackets, so they must already be comma-separated literals
     * in matching order.
     */
    private String makeHTML(XGBSplitModeInfo modelInfo) {
        StringBuilder html = new StringBuilder()
            .append("{")
                .append("grid: {")
                    .append("left: '3%',")
                    .append("right: '4%',")
                    .append("bottom: '3%',")    
                    .append("containLabel: true")
                .append("},")
                .append("xAxis: ")
                .append(" {")
                .append("type: 'value'")
                .append("},")
                .append("yAxis: {")
                    .append("type: 'category',")
                    .append("data: [").append(modelInfo.getYAxis()).append("]")
                .append("},")
                .append("tooltip: {")
                .append("backgroundColor: 'rgba(255,255,255,0.5)',")
                .append("enterable: true,")    
                .append("borderColor: '#000000',")
                .append("borderRadius: 8,")
                .append("borderWidth: 1,")   
                .append("textStyle:{")
                    .append("color: 'black'")
                .append("}")
                .append("},")
                .append("series: [")
                    .append("{")
                        .append("type: 'bar',")
                        .append("stack: 'all',")         
                        .append("label: {")
                        .append("normal: {")
                            .append("show: false,")
                            .append("position: 'insideRight'")
                        .append("}")
                        .append("},")
                        .append("itemStyle: {")
                            .append("normal: {")
                                .append("color: '#2979ff',")
                                .append("opacity: 0.8")
                            .append("}")
                        .append("},")
                        .append("data: [ ").append(modelInfo.getXAxis()).append(" ]")
                    .append("}")
                .append("]")
            .append("}");

        return html.toString();
    }


    /**
     * Only the ID is kept; it becomes the component name that getID returns.
     */
    @Override
    public void initUIElement(String id, SwingResourceProvider resources) {
        // we don't need the resources here
        setName(id);
    }

    /**
     * Returns an empty string instead of a lookup when no extension object was given.
     */
    private String getString(String messageId) {
        if (extensionObject != null) {
            return extensionObject.getLocalizedMessage(messageId);
        }
        return "";
    }

    @Override
    public JComponent getLayoutComponent() {
        return this;
    }

    /**
     * Copy and select-all are reported as available at all times; hasSelection and canTransfer
     * likewise always return true.
     */
    @Override
    public boolean isCopy() {
        // we can copy, or select all
        return true;
    }

    @Override
    public boolean hasSelection() {
        return true;
    }

    @Override
    public boolean canTransfer(List<Object> list) {
        return true;
    }

    /**
     * Returns no transfer data, and transferData ignores what it receives.
     */
    @Override
    public List<Object> getTransferData(String s, boolean b) {
        return null;
    }

    @Override
    public void transferData(List<Object> list) {
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public String getID() {
        return getName();
    }

    /**
     * Returning null leaves this view with no printable content.
     */
    @Override
    public List<Printable> getPrintables(int scope, PageFormat pageFormat) {
        // disable printing
        return null;
    }

    /**
     * A mutable list holding only this panel as its focus component.
     */
    @Override
    public List<JComponent> getFocusComponents() {
        return new ArrayList<JComponent>(Collections.singletonList(this));
    }

    
}

/*
 * Stand-in for the host workbench's model viewer; a chart item shows its title and its option text, as no renderer is rebuilt, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.spss.modeler.modelviewer.output.item;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/** A chart item, given by its chart option text; the stand-in shows that text. */
public class ChartOutputItem extends OutputItem {
    private final String options;

    public ChartOutputItem(String options) {
        this.options = options;
    }

    public JComponent getContent() {
        JTextArea view = new JTextArea(options);
        view.setLineWrap(true);
        view.setEditable(false);
        view.setToolTipText(getTooltip());
        return view;
    }
}

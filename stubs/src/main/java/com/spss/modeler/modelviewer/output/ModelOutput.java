/*
 * Stand-in for the host workbench's model viewer; a chart item shows its title and its option text, as no renderer is rebuilt, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.spss.modeler.modelviewer.output;

import com.spss.modeler.modelviewer.output.item.OutputItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A titled list of output items, shown one below the other. */
public class ModelOutput {
    private final String title;
    private final String detail;
    private final List<OutputItem> items = new ArrayList<OutputItem>();

    public ModelOutput(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }

    public void addOutputItem(OutputItem item) {
        items.add(item);
    }

    public List<OutputItem> getOutputItems() {
        return items;
    }

    public JComponent getView() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new JLabel(title));
        panel.add(new JLabel(detail));
        for (OutputItem item : items) {
            JPanel itemPanel = new JPanel();
            itemPanel.setLayout(new BoxLayout(itemPanel, BoxLayout.Y_AXIS));
            itemPanel.setBorder(BorderFactory.createTitledBorder(item.getTitle()));
            itemPanel.add(new JLabel(item.getSubTitle()));
            itemPanel.add(item.getContent());
            panel.add(itemPanel);
        }
        JScrollPane view = new JScrollPane(panel);
        view.putClientProperty(ModelOutput.class, this);
        return view;
    }
}

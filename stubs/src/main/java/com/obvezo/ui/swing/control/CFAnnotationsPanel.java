/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.component.DisplayPanel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

/** The host's Annotations tab, holding the node's label. */
public class CFAnnotationsPanel extends javax.swing.JPanel implements DisplayPanel {
    private final JTextField label = new JTextField(30);

    public CFAnnotationsPanel(String labelText) {
        super(new BorderLayout());
        label.setText(labelText);
        add(new JLabel("Label:"), BorderLayout.WEST);
        add(label, BorderLayout.NORTH);
    }

    public String getLabel() {
        return label.getText();
    }

    public void onSwingUIEvent(SwingUIEvent event) {
    }
}

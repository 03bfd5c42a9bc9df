/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.ui.swing.common;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** Dialogs of the host. */
public class AlertOptionPane {
    /** Shows the panel in a dialog; 0 for OK. */
    public static int showSubDialog(Component parent, JPanel panel, String title, AlertOptionType type,
            SwingResourceProvider resources, ControlManager controlManager, Object icon, Object options,
            String helpId, String extensionId, List<Object> focusableComponents) {
        return JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION);
    }
}

/*
 * Property control for a scoring script: the control is itself a JTextArea, shown in a panel with
 * a label above and an edit button below. The text starts read-only, and the button opens a
 * warning dialog in which only the Continue choice makes it editable and disables the button. Once
 * editable, the control has no path back to read-only. The value is exchanged as the plain text
 * String. initControl must run before getResources or the button handler, because it stores the
 * context they read.
 */
package com.obvezo.xgboost.ui;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ManagedScoreScriptControl extends JTextArea implements PropertyControl {
    private static final String SCORE_SCRIPT_LABEL = "score_script.LABEL";
    /**
     * These keys are looked up in the SwingResourceProvider, and editScoreSyntax is also the
     * button's action command checked by ButtonsAction.
     */
    private static final String editScoreSyntax = "editScoreSyntax";
    private static final String editScoreSyntaxTitle = "editScoreSyntaxTitle";
    private static final String editScoreSyntaxWarning = "editScoreSyntaxWarning";
    private static final String editScoreSyntaxContinueBtn = "editScoreSyntax_Continue";
    private static final String editScoreSyntaxCancelBtn = "editScoreSyntax_Cancel";

    /**
     * The framework receives this panel from getUIComponent, not the text area itself.
     */
    private JPanel containerPanel;
    private JButton editScoreSyntaxBtn = null;	
    private PropertyControlContext propertyControlContext;

    /**
     * Only the scroll pane is placed here; initControl fills the NORTH and SOUTH regions with the
     * label and button.
     */
    public ManagedScoreScriptControl() {
        containerPanel = new JPanel(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(this);            
        containerPanel.setMinimumSize(new Dimension(180, 220));
        containerPanel.setPreferredSize(new Dimension(400, 260));
        containerPanel.add(scrollPane, BorderLayout.CENTER);
    }

    public void disposeControl() {
    }

    public void dataModelUpdated(DataModel dataModel) {
    }

    public JComponent getUIComponent() {
        return containerPanel;
    }

    public void initControl(String propertyName, Properties properties, PropertyControlContext pcc) {
        setName(propertyName);
        this.propertyControlContext = pcc;
        // the script is read-only until the user confirms editing
        setEditable(false);
        // Paired with the label's VK_M mnemonic below, so Alt+M moves focus into the script text.
        setFocusAccelerator('M');
        SwingResourceProvider res = getResources();
        JLabel editLabel =
                new JLabel(res.getString(SCORE_SCRIPT_LABEL) + ":");
        editLabel.setDisplayedMnemonic(KeyEvent.VK_M);      
        containerPanel.add(editLabel, BorderLayout.NORTH);
        //add edit scoring script button
        editScoreSyntaxBtn = new JButton(res.getString(editScoreSyntax));
        editScoreSyntaxBtn.setActionCommand(editScoreSyntax);
        editScoreSyntaxBtn.setMnemonic(KeyEvent.VK_E);
        ButtonsAction action = new ButtonsAction();
        editScoreSyntaxBtn.addActionListener(action);
        // With a single component this pins the button's preferred, maximum and minimum sizes to
        // its own computed values.
        UIUtilities.fitAllComponents(editScoreSyntaxBtn);
        //set the button to right lower corner
        JPanel jp = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jp.add(editScoreSyntaxBtn);
        containerPanel.add(jp, BorderLayout.SOUTH);
    }
    
    /**
     * Handles only the edit command; any other action command is ignored.
     */
    private class ButtonsAction implements ActionListener {
        //implement actionPerformed() method in interface ActionListener
        public void actionPerformed(ActionEvent e) { 
            String cmd = e.getActionCommand();
            
            if(editScoreSyntax.equals(cmd)){
              //ask user to continue this option or not.
                SwingResourceProvider res = getResources();
                Object[] options = {res.getString(editScoreSyntaxContinueBtn), res.getString(editScoreSyntaxCancelBtn)};
                // showOptionDialog returns the index of the chosen option: 0 for Continue, 1 for
                // Cancel, or CLOSED_OPTION (-1) when the dialog is closed.
                int answer= JOptionPane.showOptionDialog(ManagedScoreScriptControl.this, res.getString(editScoreSyntaxWarning), res.getString(editScoreSyntaxTitle),
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                // YES_OPTION equals 0, the index of Continue, so Cancel or closing the dialog
                // leaves the text read-only.
                if(answer == JOptionPane.YES_OPTION){
                    setEditable(true);
                    editScoreSyntaxBtn.setEnabled(false);
                }
            }
        }
    }    
    public boolean isControlEnabled() {
        return isEnabled();
    }

    public void setControlEnabled(boolean flag) {
        setEnabled(flag);
    }

    public Object getControlValue() {
        return getText();
    }

    public void setControlValue(Object value) {
        // Non-String values, null included, are ignored and the current text is kept.
        if (value instanceof String) {
            setText((String)value);
        }
    }

    public SwingResourceProvider getResources() {
        // This depends on the context stored by initControl.
        return propertyControlContext.getExtensionObjectUI().getSwingResourceProvider();
    }

}

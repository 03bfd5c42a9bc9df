/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.core.application.callback;

import com.obvezo.framework.common.extension.ExtensionObject;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Asks the host for a file; the stand-in shows a Swing file chooser. */
public class FileSystemChooserRequest {
    private final Component parent;
    private final JFileChooser chooser = new JFileChooser();
    private boolean openChooser = true;
    private String approveButtonText;

    public FileSystemChooserRequest(Component parent, String title, ExtensionObject extensionObject) {
        this.parent = parent;
        chooser.setDialogTitle(title);
    }

    public void addFileFilter(String description, String[] suffixes) {
        chooser.addChoosableFileFilter(new FileNameExtensionFilter(description, suffixes));
    }

    public void setServerChooser(boolean serverChooser) {
    }

    public void setOpenChooser(boolean openChooser) {
        this.openChooser = openChooser;
    }

    public void setApproveButtonText(String text) {
        approveButtonText = text;
    }

    public void setDefaultFilterIndex(int index) {
        chooser.setFileFilter(chooser.getChoosableFileFilters()[index + 1]);
    }

    public void setFileName(String name) {
        if (name != null) {
            chooser.setSelectedFile(new java.io.File(name));
        }
    }

    /** Shows the chooser; the chosen path, or null. */
    public String choose() {
        chooser.setDialogType(openChooser ? JFileChooser.OPEN_DIALOG : JFileChooser.SAVE_DIALOG);
        int answer = chooser.showDialog(parent, approveButtonText);
        return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getAbsolutePath() : null;
    }
}

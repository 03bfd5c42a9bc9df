/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.core.application.callback;

/** The path chosen in the host's file chooser. */
public class FileSystemChooserResponse {
    private String selectedPath;

    public String getSelectedPath() {
        return selectedPath;
    }

    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
    }
}

/*
 * Read-only text pane for plain output, placed in a scroll pane inside a ManagedBasePanel
 * container. The framework lays out the container through getLayoutComponent, while focus, data
 * and ID work on the text pane itself. setData fills the text. Printing goes through the container
 * panel.
 */
package com.obvezo.xgboost.ui.panel;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.component.PrintableProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.xgboost.as.ui.panel.ManagedBasePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Text area that serves as both the managed UI element and its printable provider.
 */
public class ManagedTextOutputArea extends JEditorPane implements ManagedUIElement, PrintableProvider {

    /**
     * Outer panel built in the constructor; it is what gets laid out and printed, not this editor
     * pane directly.
     */
    private ManagedBasePanel containerPanel;
    private SwingResourceProvider resources;

    public ManagedTextOutputArea() {
        super();

        // The scroll pane wraps this editor, so long text scrolls inside the fixed 550 by 500
        // container.
        JScrollPane scrollPane = new JScrollPane(this);
        containerPanel = new ManagedBasePanel(new BorderLayout(1, 1));
        containerPanel.setMinimumSize(new Dimension(550,500));
        containerPanel.setPreferredSize(new Dimension(550,500));
        containerPanel.add(scrollPane, BorderLayout.CENTER);

        // Output is display-only; users can select and copy but not edit.
        setEditable(false);
    }

    @Override
    public void initUIElement(String id, SwingResourceProvider resources) {
        // The ID becomes the component name returned by getID; the resources are kept for
        // getResources.
        setName(id);
        this.resources = resources;
    }

    @Override
    public JComponent getLayoutComponent() {
        return containerPanel;
    }

    @Override
    public List<JComponent> getFocusComponents() {
        return new ArrayList<JComponent>(Collections.singletonList(this));
    }

    /**
     * Accepts only a String, which replaces the whole text; any other type, including null, throws
     * UnsupportedOperationException.
     */
    public void setData(Object data) {
        if (data instanceof String) {
            setText((String)data);
        } else {
            throw new UnsupportedOperationException("Unknown data format: ManagedTree.setData()");
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    public SwingResourceProvider getResources() {
        return resources;
    }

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

    @Override
    public List<Object> getTransferData(String s, boolean b) {
        return null;
    }

    @Override
    public void transferData(List<Object> list) {

    }

    /**
     * Prints the container panel, scroll pane included, rather than the bare editor; the scope and
     * page format are not used.
     */
    @Override
    public List<Printable> getPrintables(int scope, PageFormat pageFormat) {
        List<Printable> printableComponents = new ArrayList<Printable>();

        printableComponents.add(containerPanel);

        return printableComponents;
    }

    @Override
    public String getID() {
        return getName();
    }
}

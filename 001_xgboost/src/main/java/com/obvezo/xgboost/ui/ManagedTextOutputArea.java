/*
 * Read-only JEditorPane that sits inside a scroll pane within a fixed 550x500 panel. The framework
 * lays out that panel through getLayoutComponent, but focuses the pane itself through
 * getFocusComponents. Text enters only as a String through setData, and the panel is the single
 * item offered for printing.
 */
package com.obvezo.xgboost.ui;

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
 * Read-only text area that displays text output in a scrollable panel.
 *
 */
public class ManagedTextOutputArea extends JEditorPane implements ManagedUIElement, PrintableProvider {
    /**
     * This panel, not the editor pane, is what the framework places on screen and prints.
     */
    private ManagedBasePanel containerPanel;
    /**
     * Null until initUIElement is called.
     */
    private SwingResourceProvider resources;
    
    public ManagedTextOutputArea() {
    	super();	
        // create panel
        JScrollPane scrollPane = new JScrollPane(this);
        containerPanel = new ManagedBasePanel(new BorderLayout(1,1));
        containerPanel.setMinimumSize(new Dimension(550, 500));
        containerPanel.setPreferredSize(new Dimension(550, 500));
        containerPanel.add(scrollPane,BorderLayout.CENTER);
        this.setEditable(false);
	}

    public void initUIElement(String id, SwingResourceProvider resources) {
        this.setName(id);
        this.resources = resources;
    }

    public JComponent getLayoutComponent() {
        return containerPanel;
    }

    /**
     * A new mutable list is returned on each call, so callers may change it without affecting the
     * pane.
     */
    public List<JComponent> getFocusComponents() {
        return new ArrayList<JComponent>(Collections.singletonList(this));
    }

    /**
     * Only String data is accepted; any other type, including null, throws
     * UnsupportedOperationException.
     */
    public void setData(Object data) {
        if (data instanceof String) {
            this.setText((String)data);
        }
        else {
            throw new UnsupportedOperationException("Unknown data format: ManagedTree.setData()");
        }
    }

    public JComponent getComponent() {
        return this;
    }

    public SwingResourceProvider getResources() {
        return resources;
    }
    
    public boolean isCopy() {
    	return true;
    }	
	public boolean hasSelection() {
		return true;
	}
    public boolean canTransfer(List<Object> data) {
    	return true;
    }
    
    public List<Object> getTransferData(String type, boolean clearContent) {
    	return null;
    }
    
    public void transferData(List<Object> data) {
    	
    }
    
    /**
     * The whole panel, scroll pane included, is the one printable, whatever mode and format are
     * passed.
     */
    public List<Printable> getPrintables(int mode, PageFormat format){
    	List printableComponents = new ArrayList();
    	printableComponents.add(containerPanel);
    	return printableComponents;
    }
    
	/**
	 * The id is the component name, set either by initUIElement or directly by code that creates
	 * the area.
	 */
	public String getID() {
		return this.getName();
	}
}

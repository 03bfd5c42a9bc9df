/*
 * Read-only HTML editor pane that the framework manages as a UI element. Its layout component is a
 * ManagedBasePanel holding the pane in a scroll pane, and that panel is also what gets printed.
 * Content comes either from a URL loaded into the pane or from a component placed in the panel in
 * the pane's stead. The transfer methods report a copyable selection but move no data.
 */
package com.obvezo.xgboost.as.ui.panel;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.component.PrintableProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.xgboost.as.util.Copyright;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Analytics Products: Studio Edition\r\n\r\n© Copyright Example Corp. 2017\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class ManagedHTMLOutputArea extends JEditorPane 
implements ManagedUIElement, PrintableProvider {

	private ManagedBasePanel containerPanel;
	private SwingResourceProvider resources;

	public ManagedHTMLOutputArea() {
	    // The framework lays out containerPanel, not this pane, so the pane is shown only through
	    // the scroll pane added here.
	    JScrollPane scrollPane = new JScrollPane(this);
		containerPanel = new ManagedBasePanel(new BorderLayout(1, 1));
		containerPanel
				.setMinimumSize(new Dimension(500, 300));
		containerPanel
						.setPreferredSize(new Dimension(1024, 768));
		containerPanel
						.setSize(new Dimension(1024, 768));		
		containerPanel.add(scrollPane, BorderLayout.CENTER); 
		this.setEditable(false);
	}

	public void initUIElement(String id, SwingResourceProvider resources) {
		setName(id);
		this.resources = resources;
	}

	public JComponent getLayoutComponent() {
		return containerPanel;
	}

	public List<JComponent> getFocusComponents() {
		// The list is a fresh, mutable copy holding only this pane.
		return new ArrayList<JComponent>(Collections.singletonList(this));
	}
	
	/**
	 * Only a URL is accepted; any other type, or a page that fails to load, ends in an
	 * UnsupportedOperationException in place of the IOException.
	 */
	public void setData(Object data) {
		if (data instanceof URL) {
			try {
				this.setPage((URL) data);
			} catch (IOException e) {				
				throw new UnsupportedOperationException(
						"Invalid URL: ManagedHTMLOutputArea.setData()"); //$NON-NLS-1$
			}
		} else {
			throw new UnsupportedOperationException(
					"Unknown data format: ManagedHTMLOutputArea.setData()"); //$NON-NLS-1$
		}
	}

	 @Override 
	 public void setComponent(JComponent data) { 
	  // Adding to CENTER makes the given component the one BorderLayout places there, and the pane
	  // itself is hidden; a caller must make it visible again if it is wanted.
	  containerPanel.add(data, BorderLayout.CENTER); 
	  setVisible(false); 
	 }

	 @Override 
	 public JComponent getComponent() { 
	  return this; 
	 }

		
	public SwingResourceProvider getResources() {
		return resources;
	}

	/**
	 * Copy is always offered and a selection is always reported, whatever the pane shows.
	 */
	public boolean isCopy() {
		return true;
	}

	public boolean hasSelection() {
		return true;
	}

	public boolean canTransfer(List<Object> data) {
		return true;
	}

	/**
	 * No data is supplied for transfer, and transferData ignores what it is given.
	 */
	public List<Object> getTransferData(String operationId, boolean commit) {
		return null;
	}

	public void transferData(List<Object> data) {
	}

	/**
	 * The print scope and page format are ignored; the container panel paginates itself and prints
	 * only page 0.
	 */
	public List<Printable> getPrintables(int scope, PageFormat pageFormat) {
		java.util.List<java.awt.print.Printable> printableComponents = new ArrayList<Printable>();
		printableComponents.add(containerPanel);
		return printableComponents;
	}

	@Override
	public String getID() {
		// The ID is the component name set in initUIElement.
		return getName();
	}
	
}

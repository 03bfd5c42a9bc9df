/*
 * Shows a read-only HTML page loaded from a URL inside a managed output layout. The editor pane
 * sits in a scroll pane placed in the center of a bordered container panel. The framework lays out
 * and prints that container, while focus, naming and transfer refer to the pane itself.
 * initUIElement stores the element id as the component name, which getID returns.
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
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class ManagedHTMLOutputArea extends JEditorPane implements ManagedUIElement, PrintableProvider {
	private ManagedBasePanel containerPanel;
	private SwingResourceProvider resources;

	public ManagedHTMLOutputArea() {
		super();
		// The scroll pane becomes the pane's parent, so the pane appears in a layout only through
		// the container returned by getLayoutComponent.
		JScrollPane scrollPane = new JScrollPane(this);
		this.containerPanel = new ManagedBasePanel(new BorderLayout(1, 1));

		// Gives the container a default area of 1500 by 900 pixels that layouts honouring minimum
		// size shrink no further than 550 by 500.
		this.containerPanel.setMinimumSize(new Dimension(550, 500));
		this.containerPanel.setPreferredSize(new Dimension(1500, 900));
		this.containerPanel.setSize(new Dimension(1500, 900));
		this.containerPanel.add(scrollPane, BorderLayout.CENTER);
		this.setEditable(false);
	}

	public void initUIElement(String id, SwingResourceProvider resources) {

		this.setName(id);
		this.resources = resources;

	}

	public JComponent getLayoutComponent() {
		return containerPanel;
	}

	public java.util.List<JComponent> getFocusComponents() {
		return new ArrayList<JComponent>(Collections.singletonList(this));
	}

	public void setData(Object data) {
		// Only a URL is accepted. Any other object, and a page that fails to load, end in
		// UnsupportedOperationException, which does not carry the IOException as its cause.
		if (data instanceof URL) {
			try {
				this.setPage((URL) data);
			} catch (IOException e) {
				throw new UnsupportedOperationException("Invalid URL: ManagedHTMLOutputArea.setData()");
			}
		} else {
			throw new UnsupportedOperationException("Unknown data format: ManagedHTMLOutputArea.setData()");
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

	@Override
	public boolean canTransfer(List<Object> data) {
		return true;
	}

	@Override
	public List<Object> getTransferData(String operationId, boolean commit) {
		return null;
	}

	@Override
	public void transferData(List<Object> data) {
	}

	// Printing
	public List<Printable> getPrintables(int scope, PageFormat pageFormat) {
		// Prints the whole container panel, scroll pane included, whatever the scope and page
		// format; the list type requires ManagedBasePanel to be Printable.
		List<Printable> printableComponents = new ArrayList<Printable>();
		printableComponents.add(this.containerPanel);
		return printableComponents;
	}

	public String getID() {
		return this.getName();
	}
}

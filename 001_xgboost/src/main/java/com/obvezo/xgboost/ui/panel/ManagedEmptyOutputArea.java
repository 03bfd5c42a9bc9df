/*
 * A hidden, empty panel for an output slot in a managed Swing layout; it acts as its own layout,
 * focus and main component, and its transfer methods move no data.
 */
package com.obvezo.xgboost.ui.panel;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/*
* This class is an empty, hidden component.
*/
public class ManagedEmptyOutputArea extends JPanel implements ManagedUIElement {

	public ManagedEmptyOutputArea() {
		super();
		this.setVisible(false);
	}

	public void initUIElement(String id, SwingResourceProvider resources) {
		this.setName(id);

	}

	public JComponent getLayoutComponent() {
		return this;
	}

	public java.util.List<JComponent> getFocusComponents() {
		// Builds a new mutable list on each call, so a caller may change it without affecting the
		// element.
		return new ArrayList<JComponent>(Collections.singletonList(this));
	}

	public JComponent getComponent() {
		return this;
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
		// Offers no data: the result is null for every operation and commit flag.
		return null;
	}

	@Override
	public void transferData(List<Object> data) {
	}

}

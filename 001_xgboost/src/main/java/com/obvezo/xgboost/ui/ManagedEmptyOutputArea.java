/*
 * A managed UI element that is an empty Swing panel, hidden from construction, and that reports
 * itself as its layout, focus and main component. It answers every copy, selection and transfer
 * query positively but carries no data.
 */
package com.obvezo.xgboost.ui;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * ManagedEmptyOutputArea is a ManagedUIElement that manages an empty, initially
 * hidden JPanel.
 */
@SuppressWarnings("serial")
public class ManagedEmptyOutputArea extends JPanel implements ManagedUIElement {
    
    public ManagedEmptyOutputArea()  {
        setVisible(false);
    }

    /**
     * Only the id is used, as the component name; the resources are ignored.
     */
    public void initUIElement(String id, SwingResourceProvider resources) {
        setName(id);
        
    }

    public JComponent getLayoutComponent() {
        return this;
    }

    public List<JComponent> getFocusComponents() {
        // Each call returns a new mutable list holding only this panel.
        return new ArrayList<>(Collections.singletonList(this));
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

    public boolean canTransfer(List<Object> data) {
        return true;
    }

    public List<Object> getTransferData(String operationId, boolean todelete) {
        // No data to transfer
        return null;
    }

    /**
     * Data passed in is discarded.
     */
    public void transferData(List<Object> list) {
    }
}

/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.util.List;

import javax.swing.JComponent;

/** An element that a managed panel creates for a node's window. */
public interface ManagedUIElement extends UIElement {
    void initUIElement(String id, SwingResourceProvider resources);

    JComponent getLayoutComponent();

    List<JComponent> getFocusComponents();

    JComponent getComponent();

    /** The element's id: the name of its component. */
    default String getID() {
        return getComponent().getName();
    }

    /** Hands the element a component to show; the host's elements ignore it. */
    default void setComponent(JComponent component) {
    }

    boolean isCopy();

    boolean hasSelection();

    boolean canTransfer(List<Object> data);

    List<Object> getTransferData(String operationId, boolean commit);

    void transferData(List<Object> data);
}

/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.ui.swing.common.actions;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;

/** A menu action that a node declares; choosing it hands its id to the host. */
public class ExtensionAction extends AbstractAction {
    /** What the node declares of the action. */
    public static class ActionDescriptor {
        private final String id;

        public ActionDescriptor(String id) {
            this.id = id;
        }

        public String getID() {
            return id;
        }
    }

    private final ActionDescriptor descriptor;
    private final Consumer<ActionDescriptor> handler;

    public ExtensionAction(ActionDescriptor descriptor, Consumer<ActionDescriptor> handler) {
        super(descriptor.getID());
        this.descriptor = descriptor;
        this.handler = handler;
    }

    public ActionDescriptor getActionDescriptor() {
        return descriptor;
    }

    public void actionPerformed(ActionEvent event) {
        handler.accept(descriptor);
    }
}

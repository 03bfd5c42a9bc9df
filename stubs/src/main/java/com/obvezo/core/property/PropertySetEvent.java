/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.core.property;

import java.util.EventObject;

/** A property change; the source is the node whose property changed. */
public class PropertySetEvent extends EventObject {
    public PropertySetEvent(Object source) {
        super(source);
    }
}

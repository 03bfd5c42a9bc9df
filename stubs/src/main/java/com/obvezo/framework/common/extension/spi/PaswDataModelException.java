/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.extension.spi;

/** A node could not work out its output data model. */
public class PaswDataModelException extends Exception {
    public PaswDataModelException(String message) {
        super(message);
    }
}

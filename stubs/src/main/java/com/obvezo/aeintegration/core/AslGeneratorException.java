/*
 * Stand-in for the host workbench's cluster-server (ASL) integration API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.aeintegration.core;

/** ASL could not be generated or run. */
public class AslGeneratorException extends Exception {
    public AslGeneratorException(String message) {
        super(message);
    }
}

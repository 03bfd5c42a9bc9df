/*
 * Stand-in for the host workbench's cluster-server (ASL) integration API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.aeintegration.framework;

/** A path on the cluster server's file system, relative to its root. */
public class ASPathRelative {
    private final String path;

    public ASPathRelative(String path) {
        this.path = path;
    }

    public String asString() {
        return path;
    }
}

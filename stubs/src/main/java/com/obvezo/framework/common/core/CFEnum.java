/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.core;

/** One value of an enumerated property. */
public class CFEnum {
    private final String name;

    public CFEnum(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}

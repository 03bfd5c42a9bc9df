/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.core.property;

import com.obvezo.framework.common.core.Properties;

import java.util.LinkedHashMap;

/** Properties kept in insertion order. */
public class DefaultProperties extends LinkedHashMap<String, Object> implements Properties {
    public Object getProperty(String name) {
        return get(name);
    }

    public boolean containsProperty(String name) {
        return containsKey(name);
    }

    public void addProperty(String name, Object value) {
        put(name, value);
    }

    public void setProperty(String name, Object value) {
        put(name, value);
    }
}

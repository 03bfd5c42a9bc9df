/*
 * Stand-in for the ASL helper library of the cluster server, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.spss.ae.aslhelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/** A container that an ASL function reads or writes, at a server path. */
public class AslContainer {
    private final String name;
    private final String path;
    private final boolean output;

    AslContainer(String name, String path, boolean output) {
        this.name = name;
        this.path = path;
        this.output = output;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isOutput() {
        return output;
    }

    Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("name", name);
        map.put("path", path);
        return map;
    }
}

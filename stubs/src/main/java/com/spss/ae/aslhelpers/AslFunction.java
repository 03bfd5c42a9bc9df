/*
 * Stand-in for the ASL helper library of the cluster server, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.spss.ae.aslhelpers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One ASL function: its name, configuration, containers and the functions it reads from. */
public class AslFunction {
    private final String name;
    private final Map<String, Object> config;
    private final List<AslContainer> inputContainers;
    private final List<AslContainer> outputContainers;
    private final Map<String, AslFunction> inputs;

    AslFunction(String name, Map<String, Object> config, List<AslContainer> inputContainers,
            List<AslContainer> outputContainers, Map<String, AslFunction> inputs) {
        this.name = name;
        this.config = config;
        this.inputContainers = inputContainers == null ? new ArrayList<AslContainer>() : inputContainers;
        this.outputContainers = outputContainers == null ? new ArrayList<AslContainer>() : outputContainers;
        this.inputs = inputs;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("name", name);
        map.put("config", config);
        map.put("inputContainers", containers(inputContainers));
        map.put("outputContainers", containers(outputContainers));
        Map<String, Object> nested = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, AslFunction> input : inputs.entrySet()) {
            nested.put(input.getKey(), input.getValue() == null ? null : input.getValue().toMap());
        }
        map.put("inputs", nested);
        return map;
    }

    private static List<Object> containers(List<AslContainer> containers) {
        List<Object> list = new ArrayList<Object>();
        for (AslContainer container : containers) {
            list.add(container.toMap());
        }
        return list;
    }

    /** The function and all it reads from, as indented JSON. */
    public String toJson() {
        try {
            return new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT).writeValueAsString(toMap());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

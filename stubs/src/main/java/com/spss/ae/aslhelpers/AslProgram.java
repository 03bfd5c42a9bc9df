/*
 * Stand-in for the ASL helper library of the cluster server, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.spss.ae.aslhelpers;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Builds the functions and expressions that the nodes ask for and records their containers. */
public class AslProgram {
    private final List<AslContainer> containers = new ArrayList<AslContainer>();

    public List<AslContainer> getContainers() {
        return Collections.unmodifiableList(containers);
    }

    public AslContainer createContainer(String name, String path, boolean output) {
        AslContainer container = new AslContainer(name, path, output);
        containers.add(container);
        return container;
    }

    private static Map<String, AslFunction> single(AslFunction input) {
        Map<String, AslFunction> inputs = new LinkedHashMap<String, AslFunction>();
        if (input != null) {
            inputs.put("input", input);
        }
        return inputs;
    }

    public AslFunction createAslFunction(String name, JSONObject config, List<AslContainer> inputContainers,
            List<AslContainer> outputContainers, AslFunction input) {
        return new AslFunction(name, config, inputContainers, outputContainers, single(input));
    }

    public AslFunction createAslFunction(String name, JSONObject config, AslFunction input) {
        return new AslFunction(name, config, null, null, single(input));
    }

    public AslFunction createAslFunction(String name, JSONObject config, Map<String, AslFunction> sources) {
        return new AslFunction(name, config, null, null, new LinkedHashMap<String, AslFunction>(sources));
    }

    public AslExpression createAslExpressionParameterName(String name) {
        return new AslExpression(name);
    }

    /**
     * With %s in the text, the arguments fill them in; otherwise the text is a function name
     * applied to the arguments.
     */
    public AslExpression createAslExpression(String text, AslExpression[] arguments) {
        if (text.contains("%s")) {
            return new AslExpression(String.format(text, (Object[]) arguments));
        }
        List<String> args = new ArrayList<String>();
        for (AslExpression argument : arguments) {
            args.add(argument.toString());
        }
        return new AslExpression(text + "(" + String.join(", ", args) + ")");
    }

    /** One field to derive: its name and the expression that computes it. */
    public JSONObject createAslFieldDerive(String field, AslExpression expression) {
        JSONObject derive = new JSONObject();
        derive.put("field", field);
        derive.put("expression", expression.toString());
        return derive;
    }

    public AslFunction createAslFunctionDeriveFields(JSONObject derive, AslFunction input) {
        JSONObject config = new JSONObject();
        JSONArray fields = new JSONArray();
        fields.add(derive);
        config.put("fields", fields);
        return createAslFunction("deriveFields", config, input);
    }
}

/*
 * Stand-in for the JSON library used by the nodes; parsing and printing are handed on to Jackson, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.ibm.json.java;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A JSON object. */
public class JSONObject extends LinkedHashMap<String, Object> {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** Parses a JSON object; nested objects and arrays become JSONObject and JSONArray. */
    public static JSONObject parse(String text) throws IOException {
        if (text == null) {
            throw new IOException("no JSON text");
        }
        return (JSONObject) toJson(MAPPER.readValue(text, Map.class));
    }

    /** The value with its maps and lists, at any depth, as JSON objects and arrays. */
    public static Object toJson(Object value) {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.add(toJson(item));
            }
            return array;
        }
        return value;
    }
}

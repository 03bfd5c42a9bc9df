/*
 * Stand-in for the JSON library used by the nodes; parsing and printing are handed on to Jackson, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.ibm.json.java;

import java.util.ArrayList;

/** A JSON array. */
public class JSONArray extends ArrayList<Object> {
}

/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.data;

/** The role a field plays among a model's outputs. */
public enum ModelOutputRole {
    unknown, predictedValue, probability
}

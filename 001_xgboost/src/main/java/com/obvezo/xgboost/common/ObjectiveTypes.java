/*
 * Measure kinds of a target field; LINEAR, FLAG and MULTI each choose an objective.
 */
package com.obvezo.xgboost.common;

public enum ObjectiveTypes {
    DEFAULT,
    LINEAR,
    FLAG,
    MULTI
}

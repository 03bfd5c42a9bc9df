/*
 * Stand-in for the ASL helper library of the cluster server, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.spss.ae.aslhelpers;

/** An ASL expression, held as its text. */
public class AslExpression {
    private final String text;

    AslExpression(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }
}

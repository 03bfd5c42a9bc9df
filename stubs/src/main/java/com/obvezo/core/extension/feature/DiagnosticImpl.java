/*
 * Stand-in for the host workbench's API (plug-in API), written for this project from its callers.
 * It is not the host's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.core.extension.feature;

import com.obvezo.framework.common.core.Diagnostic;

/** A diagnostic with a severity and a message. */
public class DiagnosticImpl implements Diagnostic {
    private final Severity severity;
    private final String message;

    public DiagnosticImpl(Severity severity, String message) {
        this.severity = severity;
        this.message = message;
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getMessage() {
        return message;
    }
}

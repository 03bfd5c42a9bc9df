/*
 * Stand-in for the host workbench's cluster-server (ASL) integration API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.aeintegration.framework.spi;

import com.obvezo.aeintegration.core.AslGeneratorException;
import com.obvezo.aeintegration.framework.AslExecutionContext;
import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.framework.common.core.Diagnostic;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;

import java.util.List;

/** A peer that writes ASL for the cluster server. */
public interface AslGenerationProvider {
    boolean canGenerateAsl();

    void preAslGeneration(AslGenerationContext context, List<Diagnostic> diagnostics) throws AslGeneratorException;

    AslFunction generateAsl(AslProgram program, List<AslFunction> inputs, AslGenerationContext context,
            List<Diagnostic> diagnostics) throws AslGeneratorException;

    void postAslExecution(AslExecutionContext context, List<Diagnostic> diagnostics) throws AslGeneratorException;
}

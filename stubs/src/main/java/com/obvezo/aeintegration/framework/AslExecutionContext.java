/*
 * Stand-in for the host workbench's cluster-server (ASL) integration API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.aeintegration.framework;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.extension.Feature;

import java.io.File;
import java.util.List;

/** What a node gets after the cluster server has run its ASL. */
public class AslExecutionContext {
    /** A container fetched from the server. */
    public static class Download {
        private final Container container;

        Download(Container container) {
            this.container = container;
        }

        public Container getDownloadedContainer() {
            return container;
        }
    }

    private final AslGenerationContext generationContext;
    private final List<Feature> generatedFeatures;

    public AslExecutionContext(AslGenerationContext generationContext, List<Feature> generatedFeatures) {
        this.generationContext = generationContext;
        this.generatedFeatures = generatedFeatures;
    }

    public Download downloadContainer(ASPathRelative path, boolean deleteAfterDownload) {
        return new Download(new Container(generationContext.resolve(path)));
    }

    /** The model nodes that the run generated. */
    public List<Feature> getGeneratedFeatures() {
        return generatedFeatures;
    }
}

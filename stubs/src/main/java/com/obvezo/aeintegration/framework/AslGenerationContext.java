/*
 * Stand-in for the host workbench's cluster-server (ASL) integration API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.aeintegration.framework;

import com.ibm.json.java.JSONObject;
import com.obvezo.aeintegration.core.AslGeneratorException;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.container.Container;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.UUID;

/**
 * What a node gets while its ASL is generated. The cluster server's file system is a local folder
 * (the server root).
 */
public class AslGenerationContext {
    private final File serverRoot;

    public AslGenerationContext(File serverRoot) {
        this.serverRoot = serverRoot;
    }

    public File resolve(ASPathRelative path) {
        return new File(serverRoot, path.asString());
    }

    /** A fresh path under the server's temporary folder. */
    public ASPathRelative createTempRelativePath() {
        return new ASPathRelative("tmp/" + UUID.randomUUID());
    }

    /** The properties as a JSON object; lists and maps become JSON arrays and objects. */
    public JSONObject createJSONConfig(DefaultProperties properties) {
        return (JSONObject) JSONObject.toJson(properties);
    }

    /** Copies the container's entries into the folder at the path. */
    public void uploadContainer(Container container, ASPathRelative path) throws AslGeneratorException {
        File folder = resolve(path);
        try {
            Files.createDirectories(folder.toPath());
            Iterator<Container.Key> keys = container.getKeyIterator();
            while (keys.hasNext()) {
                Container.Key key = keys.next();
                try (InputStream in = container.getContentFromInputStream(key)) {
                    Files.copy(in, new File(folder, new File(key.toString()).getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new AslGeneratorException("Could not upload container: " + e.getMessage());
        }
    }
}

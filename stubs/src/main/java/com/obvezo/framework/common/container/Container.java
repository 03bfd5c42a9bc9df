/*
 * Stand-in for the host workbench's plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.common.container;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Files a node keeps with it. Each entry is a file; its key is the file's path. */
public class Container {
    /** Names one entry of a container. */
    public static class Key {
        private final File file;

        Key(File file) {
            this.file = file;
        }

        public String toString() {
            return file.getPath();
        }
    }

    private final List<Key> keys = new ArrayList<Key>();

    /** A container of the files in the folder, in name order; none if the folder does not exist. */
    public Container(File folder) {
        File[] files = folder.listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                keys.add(new Key(file));
            }
        }
    }

    /** True when no entry has any content. */
    public boolean isEmpty() {
        for (Key key : keys) {
            if (key.file.length() > 0) {
                return false;
            }
        }
        return true;
    }

    public Iterator<Key> getKeyIterator() {
        return keys.iterator();
    }

    public InputStream getContentFromInputStream(Key key) throws IOException {
        return new FileInputStream(key.file);
    }

    /** Reads the container's single (first) entry. */
    public InputStream getContentFromInputStream() throws IOException {
        if (keys.isEmpty()) {
            throw new IOException("empty container");
        }
        return getContentFromInputStream(keys.get(0));
    }
}

/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.ui.common;

import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.application.callback.FileSystemChooserRequest;
import com.obvezo.core.application.callback.FileSystemChooserResponse;
import com.obvezo.framework.ui.swing.FrameworkSwingSupport;

/** The window session of the host. */
public class UISession {
    /** The running application. */
    public static class Application {
        private final FrameworkApplicationSupportImpl support = new FrameworkApplicationSupportImpl();

        public FrameworkApplicationSupportImpl getFrameworkApplicationSupport() {
            return support;
        }
    }

    private final Application application = new Application();
    private final FrameworkSwingSupport swingSupport = new FrameworkSwingSupport();

    public Application getApplication() {
        return application;
    }

    public FrameworkSwingSupport getFrameworkUISupport() {
        return swingSupport;
    }

    /** Shows the host's file chooser; true with a path chosen. */
    public boolean handleCallback(FileSystemChooserRequest request, FileSystemChooserResponse response) {
        String path = request.choose();
        response.setSelectedPath(path);
        return path != null;
    }
}

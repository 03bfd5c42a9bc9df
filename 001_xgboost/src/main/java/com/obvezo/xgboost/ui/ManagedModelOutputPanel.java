/*
 * Shows the "out" and "err" text containers of the extension object behind the panel context in
 * two read-only text areas. initManagedPanel must run first because every text load goes through
 * the stored context. createManagedUIElement then builds an area for each known element id,
 * registers it in componentMap under that id and fills it with the container's text.
 * updateConsoleOutputControl later reloads a container into its registered area. componentMap and
 * consoleOutput are shared between creation and update, and disposal empties only the map.
 */
package com.obvezo.xgboost.ui;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JComponent;

/**
 * Managed panel that shows the "out" and "err" text containers of the model output.
 */
public class ManagedModelOutputPanel implements ManagedPanel, InteractorListener {
    public ManagedModelOutputPanel() {
    }
    /**
     * Element ids double as the Swing component names and as the componentMap keys, while the
     * container names below are the keys passed to getContainer.
     */
    public static final String OUT_CONSOLE_OUTPUT_ELEMENT_ID = "outConsoleOutputDisplay";
    public static final String ERR_CONSOLE_OUTPUT_ELEMENT_ID = "errConsoleOutputDisplay";
    public static final String OUT_CONSOLE_CONTAINER_NAME = "out";
    public static final String ERR_CONSOLE_CONTAINER_NAME = "err";
    /**
     * Holds only the most recently created area, so updateConsoleOutputControl acts on whichever
     * element was created last for a container other than out and err.
     */
    private ManagedTextOutputArea consoleOutput;    
    /**
     * Maps an element id to the area created for it. Creating the same id again replaces the
     * earlier entry, and updates always reach the newest area.
     */
    private HashMap<String, JComponent> componentMap = new HashMap<String, JComponent>();
    /**
     * Stays null until initManagedPanel runs, and getTextContainerData dereferences it on every
     * load.
     */
    private ManagedPanelContext managedPanelContext = null;
    
    public void initManagedPanel(String panelId, Properties properties, ManagedPanelContext context) {
        managedPanelContext = context;
    }

    /**
     * Any id other than the two console ids yields null, so the framework receives no element for
     * it.
     */
    public ManagedUIElement createManagedUIElement(String id) {
    	ManagedUIElement component = null;
        if (OUT_CONSOLE_OUTPUT_ELEMENT_ID.equals(id) || ERR_CONSOLE_OUTPUT_ELEMENT_ID.equals(id)) {
            component = setupConsoleOutputControl(id);    	
        }
        return component;
    }

    public void disposeManagedPanel() {
        // Only the map is emptied; consoleOutput still refers to the last area created.
        componentMap.clear();            		
    }
    /**
     * Events are ignored, so text is refreshed only through updateConsoleOutputControl.
     */
    public void onInteractorEvent(InteractorEvent event) {		
    }

    /**
     * Read the text from the matching output container and set it to consoleOutput.
     */
    private ManagedUIElement setupConsoleOutputControl(String id) {
        // Each call builds a new area and overwrites consoleOutput, which is the fallback target
        // for updates of other container names.
        consoleOutput = new ManagedTextOutputArea();

        consoleOutput.setVisible(true);

        String containerData = null;
        if (OUT_CONSOLE_OUTPUT_ELEMENT_ID.equals(id)) {
        	consoleOutput.setName(OUT_CONSOLE_OUTPUT_ELEMENT_ID);
        	componentMap.put(consoleOutput.getName(), consoleOutput);
        	containerData = getTextContainerData(OUT_CONSOLE_CONTAINER_NAME);
        }
        else if (ERR_CONSOLE_OUTPUT_ELEMENT_ID.equals(id)) {
        	consoleOutput.setName(ERR_CONSOLE_OUTPUT_ELEMENT_ID);
        	componentMap.put(consoleOutput.getName(), consoleOutput);
        	containerData = getTextContainerData(ERR_CONSOLE_CONTAINER_NAME);
        }
        // Null means the container was missing, empty or unreadable; the area then stays hidden
        // rather than showing an empty box.
        if (containerData != null) {
        	consoleOutput.setData(containerData);
        	// Putting the caret at 0 makes the scroll view open at the first line of the loaded
        	// text.
        	consoleOutput.setCaretPosition(0);
        } else {
            consoleOutput.setVisible(false);
        }

        return consoleOutput;
    }

    /**
     * Writes the out and err containers into their own areas, and any other container into
     * consoleOutput, so createManagedUIElement must have run first or this throws
     * NullPointerException.
     */
    public void updateConsoleOutputControl(String containerName){
        // Example: "out" maps to outConsoleOutputDisplay and "err" to errConsoleOutputDisplay, and
        // any other name maps to null.
        String elementId = OUT_CONSOLE_CONTAINER_NAME.equals(containerName) ? OUT_CONSOLE_OUTPUT_ELEMENT_ID
                : ERR_CONSOLE_CONTAINER_NAME.equals(containerName) ? ERR_CONSOLE_OUTPUT_ELEMENT_ID : null;
        // No entry is ever stored under a null key, so containsKey(null) is false and other
        // container names land in consoleOutput.
        ManagedTextOutputArea area = componentMap.containsKey(elementId) ? (ManagedTextOutputArea) componentMap.get(elementId) : consoleOutput;
        String containerData = getTextContainerData(containerName);
        if (containerData != null) {
        	// A successful reload also makes visible an area that an earlier empty load had
        	// hidden.
        	area.setData(containerData);
        	area.setCaretPosition(0);                    	
        	area.setVisible(true);
        }
        else {
            area.setVisible(false);
        }       	
    }
    
    /**
     * Reads the named container as UTF-8 text.
     * @return the text, or null if the container is missing, empty or unreadable
     */
    public String getTextContainerData(String containerID) {
        String containerData = null;
        // The lookup goes context, extension object UI, extension object, then the container by
        // id.
        Container textOutputContainer = managedPanelContext.getExtensionObjectUI().getExtensionObject().getContainer(containerID);
        if (textOutputContainer !=null && !textOutputContainer.isEmpty()) {
            try {
                InputStream inputStream = textOutputContainer.getContentFromInputStream();
                // The bytes are always decoded as UTF-8.
                Reader r = new InputStreamReader(inputStream, "UTF-8");
		        StringBuffer out = new StringBuffer();		   
		        // Reads 4096-character chunks until read returns -1, appending only the first n
		        // characters of each chunk so leftovers from a longer earlier read are not copied.
		        char[] b = new char[4096];
		        int n;		   
		        // read all the stream
		        while ((n = r.read(b)) != -1)
		            out.append(new String(b, 0, n));		   
		        r.close();	
		        // A non-empty container whose stream yields no characters gives an empty string
		        // rather than null.
		        containerData = out.toString();
            } catch(Exception e1) {
                // do nothing
            }
        }    
        return containerData;
    }
    
    /**
     * This method extracts the zip file into the destDir path.
     * @param zipFilePath
     * @param destDir
     * @param deleteOnExit
     * @throws IOException
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void extractZip(String zipFilePath, String destDir, boolean deleteOnExit) throws IOException {
        if (!destDir.endsWith(File.separator)) {
            destDir = destDir + File.separator;
        }
        
        ZipFile zipFile = new ZipFile(zipFilePath);
        try {
            for (Enumeration entries = zipFile.entries(); entries
                    .hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
           
                if (entry.isDirectory()) {
                    continue;
                }

                List fileList = new ArrayList();
                for (File file = new File(entry.getName()); file != null; file = file
                        .getParentFile()) {
                    fileList.add(file);
                    if (deleteOnExit){
                        file.deleteOnExit();
                    }
                }

                // Create the necessary directory hierachy
                Collections.reverse(fileList);            
                for (Iterator it = fileList.iterator(); it.hasNext();) {
                    File file = (File) it.next();
                    if (it.hasNext()) {
                        File path = new File(destDir + file.getPath());
                        if (deleteOnExit){
                        	path.deleteOnExit();
                        }
                        path.mkdir();
                    }
                }

                byte[] buffer = new byte[1024];

                // Read from the input stream and write to disk
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(destDir
                        + entry.getName());
                File delete = new File(destDir + entry.getName());
                if (deleteOnExit){
                	delete.deleteOnExit();
                }
                for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                    out.write(buffer, 0, read);
                }

                // Close the streams
                in.close();
                out.close();
            }
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ioe) {
                    // do nothing
                }
            }
        }

    }
    
}

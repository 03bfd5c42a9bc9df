/*
 * Shows the text output stored in a feature's model container inside a managed panel.
 * initManagedPanel must run first: it keeps the context and reads, as UTF-8, the entry whose file
 * name is part-00000 into parameters. createManagedUIElement then builds the HTML output area for
 * the matching ID and places an XGBoostModelViewer's view into it. Created elements are kept by
 * name in componentMap, which disposeManagedPanel clears.
 */
package com.obvezo.xgboost.as.ui.panel;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.xgboost.as.util.Copyright;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Analytics Products: Studio Edition\r\n\r\n© Copyright Example Corp. 2017\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class ManagedModelOutputPanel   implements ManagedPanel,InteractorListener{

	public static final String BUILD_OUTPUT_MODEL_CONTAINER = "model";
	public static final String BUILD_HTML_OUTPUT = "buildHTMLOutputDisplay";
	
	private ManagedPanelContext managedPanelContext = null;
	private HashMap<String, JComponent> componentMap = new HashMap<String, JComponent>();
	private String parameters;

	@Override
	public void onInteractorEvent(InteractorEvent interactorEvent) {
	}

	@Override
	public ManagedUIElement createManagedUIElement(String id) {
		ManagedUIElement component = null;
		// Any other ID yields null.
		if (BUILD_HTML_OUTPUT.equals(id)) {
			component = setupHTMLOutputControl();
		}
		return component;
	}

	@Override
	public void disposeManagedPanel() {
		componentMap.clear();
	}
	@Override
	public void initManagedPanel(String panelID, Properties property, ManagedPanelContext context) {
		this.managedPanelContext = context;
		// A read failure is dropped, leaving parameters null, so the viewer is then built with no
		// text.
		try {
			this.parameters = this.extractOutputsContainer();
		} catch (IOException e) {
		}
	}

	private String extractOutputsContainer() throws IOException {
		Container outputContainer = this.managedPanelContext.getExtensionObjectUI().getExtensionObject().getContainer(BUILD_OUTPUT_MODEL_CONTAINER);
		// A missing or empty container gives null output.
		if (outputContainer == null || outputContainer.isEmpty()) {
			return null;
		}
		String output = null;
		// The temporary file is made only to find its parent directory; the file is then deleted
		// and that directory marked for deletion at exit.
		File tmpZipFile = File.createTempFile("container_output_zip", "tmp");

		File tempDir = tmpZipFile.getParentFile();
		tmpZipFile.delete();
		tempDir.mkdir();
		tempDir.deleteOnExit();

		Iterator<Container.Key> keyIter = outputContainer.getKeyIterator();
		while (keyIter.hasNext()) {
			Container.Key key = keyIter.next();
			String fileName = parseFileName(key.toString());
			// Names match without regard to case; if several keys match, the last one read wins
			// because output is overwritten.
			if(fileName.equalsIgnoreCase("part-00000")){
				InputStream inputStream = outputContainer.getContentFromInputStream(key);
				StringBuffer out = new StringBuffer();
				if (inputStream !=null) {
					try (Reader reader = new InputStreamReader(inputStream,"UTF-8")) {
						// Reads in 4096-char chunks until read returns -1; try-with-resources
						// closes the reader and the stream, and a null stream leaves an empty
						// string.
						char[] buffer = new char[4096];
						int count;
						while ((count = reader.read(buffer)) != -1)
					        out.append(new String(buffer, 0, count));
					}
				}
				output = out.toString();
			}
		}
		return output;
	}
	/**
	 * Takes the part after the last '/' and then after the last '\', so " out/data\part-00000 "
	 * becomes "part-00000"; null or blank input gives "".
	 */
	static String parseFileName(String fileName) {
		if (fileName == null || fileName.trim().isEmpty())
			return "";
		fileName = fileName.trim();
		int p = fileName.lastIndexOf('/');
		if (p > -1)
			fileName = fileName.substring(p + 1);
		p = fileName.lastIndexOf('\\');
		if (p > -1)
			fileName = fileName.substring(p + 1);
		return fileName;
	}

	private ManagedUIElement setupHTMLOutputControl() {
	    ManagedHTMLOutputArea chartOutput = new ManagedHTMLOutputArea();
		chartOutput.setName(BUILD_HTML_OUTPUT);
		// Stored under its name so disposeManagedPanel can release it.
		componentMap.put(chartOutput.getName(), chartOutput);
    	Feature feature = (Feature) this.managedPanelContext.getExtensionObjectUI().getExtensionObject();
 	    XGBoostModelViewer viewer = new XGBoostModelViewer(this.parameters,feature);
		// setComponent hides the area, so it is made visible again straight after.
		chartOutput.setComponent(viewer.getView());
		chartOutput.setVisible(true);
		return chartOutput;
	}

	
}

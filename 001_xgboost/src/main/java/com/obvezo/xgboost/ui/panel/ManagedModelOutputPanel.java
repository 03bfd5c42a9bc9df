/*
 * Builds the XGBoost model output view from the files held in the extension object's Outputs
 * container. initManagedPanel copies every entry of that container into a new temporary directory.
 * When the chart output control is requested, the split-info file found there is read into text,
 * turned into model information by XGBOutputGenerator and shown in a nugget view, while the chart
 * HTML file is loaded into an HTML area. initManagedPanel must run first, since the control is
 * built from the stored context and file list. Static helpers write HTML containers to disk,
 * keeping each entry name inside its target directory.
 */
package com.obvezo.xgboost.ui.panel;

import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.xgboost.common.XGBOutputGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JComponent;

public class ManagedModelOutputPanel implements ManagedPanel, InteractorListener {
	/**
	 * Control names; only BUILD_CHART_OUTPUT builds a control in createManagedUIElement, and any
	 * other name yields null.
	 */
	public static final String BUILD_HTML_OUTPUT = "buildHTMLOutputDisplay";
	public static final String BUILD_CHART_OUTPUT = "buildChartOutputDisplay";
	public static final String BUILD_MV_OUTPUT = "buildModelViewerDisplay";
	public static final String BUILD_MODEL_CONTAINER_NAME = "Model";
	public static final String BUILD_OUTPUT_CONTAINER_NAME = "Outputs";

	/**
	 * Name prefixes that getFileByKey uses to find the chart page and the split information among
	 * the extracted files.
	 */
	public static final String SURFIX_HTML = "XGBoostChartHTML";
	public static final String SPLIT_INFO = "XGBSplitInfo";

	private ManagedTextOutputArea consoleOutput = new ManagedTextOutputArea();
	private ManagedNuggetView nuggetView;
	private ManagedHTMLOutputArea chartOutput;

	private HashMap<String, JComponent> componentMap = new HashMap<String, JComponent>();
	private ManagedPanelContext managedPanelContext = null;

	/**
	 * Temporary copies of the Outputs entries, filled by initManagedPanel; empty before that or
	 * when extraction fails.
	 */
	private List<File> OutputFiles = new ArrayList<File>();

	public ManagedModelOutputPanel() {
	}

	// Extract the files of the model's output container into temporary files
	@Override
	public void initManagedPanel(String uniquePanelId, Properties vizContextProperties, ManagedPanelContext context) {

		this.managedPanelContext = context;
		try {
			// An extraction failure is only printed and the list keeps its earlier value, so the
			// chart control later finds no files.
			OutputFiles = extractAllOutputFiles();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Create a control at runtime
	@Override
	public ManagedUIElement createManagedUIElement(String controlName) {
		ManagedUIElement component = null;
		if (BUILD_CHART_OUTPUT.equals(controlName)) {
			component = setupChartOutputControl();
		}

		return component;
	}

	@Override
	public void disposeManagedPanel() {
		componentMap.clear();
	}

	@Override
	public void onInteractorEvent(InteractorEvent viModelEvent) {
	}

	// Update the console output control with the contents of the text output
	// container
	public void updateConsoleOutputControl(String textOutputContainerName) {
		// No container data hides the console output
		String containerData = getTextContainerData(textOutputContainerName);
		if (containerData != null) {
			consoleOutput.setData(containerData);
			consoleOutput.setCaretPosition(0);
			consoleOutput.setVisible(true);
		} else {
			consoleOutput.setVisible(false);
		}
	}

	// Setup the nugget view
	private ManagedUIElement setupChartOutputControl() {
		this.chartOutput = new ManagedHTMLOutputArea();
		this.chartOutput.setName(BUILD_CHART_OUTPUT);
		this.componentMap.put(this.chartOutput.getName(), this.chartOutput);
		// The nugget view is what this method returns; the chart area is kept only in componentMap
		// and loaded below.
		this.nuggetView = new ManagedNuggetView(this.managedPanelContext.getExtensionObjectUI().getExtensionObject());
		this.chartOutput.setName(BUILD_CHART_OUTPUT);
		this.componentMap.put(this.chartOutput.getName(), this.chartOutput);

		// Either file may be absent, in which case getFileByKey gives null.
		File file = getFileByKey(SURFIX_HTML);
		File splitInfo = getFileByKey(SPLIT_INFO);
		String infoStr = "";
		// Each line is followed by CRLF, so lines a and b become a\r\nb\r\n. With no split-info
		// file FileReader fails on null and, as with any read error, the exception is swallowed
		// and the generator gets an empty string.
		try (BufferedReader br = new BufferedReader(new FileReader(splitInfo))) {
			String lineStr = "";
			while ((lineStr = br.readLine()) != null) {
				infoStr += lineStr + "\r\n";
			}
		} catch (Exception e) {
		}

		XGBOutputGenerator gen = new XGBOutputGenerator(infoStr);
		gen.generateOutputInfo();
		nuggetView.setView(gen.getXGBInfo());

		if (file != null) {
			try {
				// A page that cannot be read makes setData throw UnsupportedOperationException,
				// which is not caught here; a malformed URL is ignored.
				chartOutput.setData(file.toURI().toURL());
			} catch (MalformedURLException e) {
			}
			chartOutput.setCaretPosition(0);
		}
		return nuggetView;

	}

	private File getFileByKey(String key) {
		// Returns the first extracted file, in container order, whose name starts with the key, or
		// null.
		for (File file : OutputFiles) {
			if (file.getName().startsWith(key)) {
				return file;
			}
		}
		return null;
	}

	// String representation of the contents of an output text container
	public String getTextContainerData(String textOutputContainerName) {
		// Null when the container is missing, empty or unreadable. The text is decoded as UTF-8 in
		// 65-character chunks and stored only after a full read, so a failure partway gives null
		// rather than partial text.
		String containerData = null;
		Container textOutputContainer = this.managedPanelContext.getExtensionObjectUI().getExtensionObject()
				.getContainer(textOutputContainerName);
		if (textOutputContainer != null && !textOutputContainer.isEmpty()) {
			try {
				InputStream inputStream = textOutputContainer.getContentFromInputStream();
				Reader r = new InputStreamReader(inputStream, "UTF-8");
				StringBuffer out = new StringBuffer();
				char[] b = new char[65];
				int n;
				while ((n = r.read(b)) != -1)
					out.append(new String(b, 0, n));
				r.close();
				containerData = out.toString();
			} catch (Exception e) {
			}
		}
		return containerData;
	}

	/**
	 * Extracts every entry next to destFileSpec, then renames the first ".html" entry to
	 * destFileSpec. Returns false on an empty container, an error, a failed rename, or when no
	 * ".html" entry exists.
	 */
	public static boolean exportToHTML(Container htmlOutputContainer, String destFileSpec) {
		boolean success = false;
		File destHtmlFile = new File(destFileSpec);
		// A destFileSpec with no parent directory hands a null directory to the helpers, which
		// fails and ends as false through the catch.
		if (destHtmlFile != null && htmlOutputContainer != null && !htmlOutputContainer.isEmpty()) {
			try {
				// Extract the container
				extractHTMLCompoundContainer(htmlOutputContainer, destHtmlFile.getParent(), false);

				// Get the HTML file
				File htmlFile = getHTMLFileTest(htmlOutputContainer, destHtmlFile.getParent(), false);
				if (htmlFile != null) {
					success = htmlFile.renameTo(new File(destFileSpec));
				}
			} catch (Exception e) {
				// Failure
				success = false;
			}
		}
		return success;
	}

	// Extract the HTML file from the container and return it
	public static File getHTMLFileTest(Container htmlContainer, String parentDir, boolean deleteOnExit)
			throws IOException {
		File htmlFile = null;
		if (!parentDir.endsWith(File.separator)) {
			parentDir += File.separator;
		}

		// Writes each entry under parentDir in key order and stops after the first key ending in
		// .html, so later entries are not written; with no such key every entry is written and
		// null is returned.
		Iterator<Container.Key> keyIter = htmlContainer.getKeyIterator();
		while (keyIter.hasNext()) {
			Container.Key key = keyIter.next();
			String fileName = parentDir + key.toString();
			File outFile = resolveInDirectory(parentDir, key.toString());
			try (InputStream htlmInputStream = htmlContainer.getContentFromInputStream(key);
					FileOutputStream stream = new FileOutputStream(outFile)) {
				byte[] b = new byte[32768];
				int n;
				while ((n = htlmInputStream.read(b)) != -1) {
					stream.write(b, 0, n);
				}
			}
			if (!key.toString().endsWith(".html")) {
				continue;
			}
			htmlFile = new File(fileName);
			if (deleteOnExit) {
				htmlFile.deleteOnExit();
			}
			break;
		}
		return htmlFile;
	}
	
	/**
	 * Writes nothing; it only makes File objects from the key names, relative to the working
	 * directory. With deleteOnExit false the loop stops at the first key and returns an empty
	 * list; with it true every key's File is marked for deletion and returned.
	 */
	public static List<File> getChartFile(Container htmlContainer, String parentDir, boolean deleteOnExit)
			throws IOException {
		List <File> chartFiles = new ArrayList<File>();
		
		File chartFile = null;
		if (!parentDir.endsWith(File.separator)) {
			parentDir += File.separator;
		}

		Iterator<Container.Key> keyIter = htmlContainer.getKeyIterator();
		while (keyIter.hasNext()) {
			Container.Key key = keyIter.next();
			String fileName = key.toString();
						
			chartFile = new File(fileName);
			if (!deleteOnExit) {
				break;
			}
			chartFile.deleteOnExit();
			chartFiles.add(chartFile);
		}
		return chartFiles;
	}

	private static void extractHTMLCompoundContainer(Container htmlContainer, String destDir, boolean deleteOnExit)
			throws IOException {
		if (!destDir.endsWith(File.separator)) {
			destDir += File.separator;
		}
		// Writes every entry under destDir after resolveInDirectory checks its name; a rejected
		// name throws and leaves the files already written in place, none of them marked for
		// deletion.
		Iterator<Container.Key> keyIter = htmlContainer.getKeyIterator();
		List<String> fileList = new ArrayList<String>();
		while (keyIter.hasNext()) {
			Container.Key key = keyIter.next();
			String fileName = destDir + key.toString();
			File outFile = resolveInDirectory(destDir, key.toString());
			fileList.add(fileName);
			try (InputStream htlmInputStream = htmlContainer.getContentFromInputStream(key);
					FileOutputStream stream = new FileOutputStream(outFile)) {
				byte[] b = new byte[32768];
				int n;
				while ((n = htlmInputStream.read(b)) != -1) {
					stream.write(b, 0, n);
				}
			}
		}
		if (deleteOnExit) {
			Iterator<String> it = fileList.iterator();
			while (it.hasNext()) {
				String filePath = it.next();
				File file = new File(filePath);
				file.deleteOnExit();
			}
		}
	}

	/**
	 * Rejects entry names that climb out of dir. Both paths are made canonical and the base gets a
	 * trailing separator so a sibling sharing its prefix cannot pass: with dir /tmp/out/, name
	 * ../x resolves to /tmp/x and ../outside/x to /tmp/outside/x, and both throw IOException. An
	 * empty dir is checked against the root directory.
	 */
	private static File resolveInDirectory(String dir, String name) throws IOException {
		String basePath = new File(dir.isEmpty() ? File.separator : dir).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		File target = new File(dir + name);
		if (!target.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid entry name: " + name);
		}
		return target;
	}

	public static String parseFileName(String fileName) {
		// Keeps what follows the last / and then the last backslash, so a/b\c.html becomes c.html;
		// null or blank input gives an empty string, and other input is trimmed first.
		if (fileName == null || fileName.trim().isEmpty()) {
			return "";
		}
		fileName = fileName.trim();
		int p = fileName.lastIndexOf('/');
		if (p > -1) {
			fileName = fileName.substring(p + 1);
		}
		p = fileName.lastIndexOf('\\');
		if (p > -1) {
			fileName = fileName.substring(p + 1);
		}
		return fileName;
	}

	private List<File> extractAllOutputFiles() throws IOException {
		List<File> fileList = new ArrayList<File>();
		Container outputContainer = this.managedPanelContext.getExtensionObjectUI().getExtensionObject()
				.getContainer(BUILD_OUTPUT_CONTAINER_NAME);
		// A missing or empty container gives an empty list and creates no directory.
		if (outputContainer != null && !outputContainer.isEmpty()) {
			// A new directory of this panel's own, readable by its owner only, so no other panel or
			// user can put or change a file under these names.
			File tempDir = Files.createTempDirectory("html_output_zip").toFile();
			tempDir.deleteOnExit();
			Iterator<Container.Key> keyIter = outputContainer.getKeyIterator();
			while (keyIter.hasNext()) {
				Container.Key key = keyIter.next();
				// Entry paths are cut to their last segment so every file lands directly in the
				// temporary directory; two entries with the same last segment write one file,
				// which then appears twice in the list.
				String fileName = parseFileName(key.toString());
				File tmpFile = new File(tempDir, fileName);
				fileList.add(tmpFile);
				try (InputStream chartInputStream = outputContainer.getContentFromInputStream(key);
						FileOutputStream outputStream = new FileOutputStream(tmpFile)) {
					byte[] b = new byte[10 * 1024];
					int n;
					while ((n = chartInputStream.read(b)) > -1) {
						outputStream.write(b, 0, n);
					}
				}
				
			}
			// The directory was registered for deletion before its files, and deleteOnExit removes
			// in reverse order of registration, so the files go first and the directory is empty
			// when its turn comes.
			for (File file : fileList) {
				file.deleteOnExit();
			}
			return fileList;
		}
		return fileList;
	}

	/**
	 * Extracts nothing: returns a File under parentDir named after the first non-directory zip
	 * entry ending in .html, or null. A zip that cannot be opened throws IOException to the
	 * caller, while errors while scanning or closing are swallowed and the value found so far is
	 * returned.
	 */
	public static File getHTMLFile(String zipFilePath, String parentDir, boolean dleteOnExit) throws IOException {
		File htmlFile = null;
		if (!parentDir.endsWith(File.separator)) {
			parentDir += File.separator;
		}
		ZipFile zipFile = new ZipFile(zipFilePath);
		Enumeration<?> entries = zipFile.entries();
		try {
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (entry.isDirectory()) {
					continue;
				}
				if (!entry.getName().endsWith(".html")) {
					continue;
				}
				htmlFile = new File(parentDir + entry.getName());
				if (dleteOnExit) {
					htmlFile.deleteOnExit();
				}
				break;
			}
			zipFile.close();
			return htmlFile;
		} catch (Exception e) {
		}
		return htmlFile;
	}
}

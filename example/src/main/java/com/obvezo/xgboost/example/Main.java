/*
 * Loads a node description from a properties file and runs the node the way the host would. It
 * picks the peer and window classes by node kind, builds the node with its properties, containers
 * and input fields, and initialises the peer before setting the input data model. With --ui it
 * opens the node's window on the Swing thread. Otherwise it runs the steps for that kind and
 * prints what they produce: the build and score scripts, the fields a score node adds, and for the
 * AS kinds the ASL function and the model containers made from a given server output.
 */
package com.obvezo.xgboost.example;

import com.obvezo.aeintegration.framework.AslExecutionContext;
import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.aeintegration.framework.spi.AslGenerationProvider;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.data.FieldBase;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.spss.ae.aslhelpers.AslContainer;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

/**
 * The host's part: loads a node file, runs the node as the workbench would and prints what the
 * nodes' code produced; with --ui, opens the node's window. Usage: NODE-FILE [--ui]
 */
public class Main {
    private static final String P1 = "com.obvezo.xgboost.";
    private static final String P2 = "com.obvezo.xgboost.as.";
    /**
     * Each panel array holds the panel id, the panel class, then the names of its display
     * elements.
     */
    private static final String[] MODEL_PANEL = {"managed_model_output_panel", P1 + "ui.panel.ManagedModelOutputPanel",
            "buildChartOutputDisplay"};
    private static final String[] CONSOLE_PANEL = {"managed_console_output_panel", P1 + "ui.ManagedModelOutputPanel",
            "outConsoleOutputDisplay", "errConsoleOutputDisplay"};
    private static final String[] AS_PANEL = {"managed_model_output_panel", P2 + "ui.panel.ManagedModelOutputPanel",
            "buildHTMLOutputDisplay"};
    /**
     * Control arrays hold pairs of property id and control class.
     */
    private static final String[] TREE_CONTROLS = {"xgboost.objectiveType", P1 + "ui.ObjectiveTypeComboBoxControl"};
    private static final String[] SCORE_CONTROLS = {"pythonapply.score_syntax", P1 + "ui.ManagedScoreScriptControl"};
    private static final String[] AS_CONTROLS = {"xgboost.objectiveType", P2 + "ui.ObjectiveTypeComboBoxControl",
            "xgboost.evalMetric", P2 + "ui.EvaluationMetricsComboxControl"};

    /** The node kinds: peer, UI peer, property controls (id, class …) and managed panels. */
    private static final Map<String, Object[]> KINDS = new TreeMap<String, Object[]>();

    static {
        KINDS.put("tree", new Object[] {P1 + "peer.XGBoostPeer", P1 + "ui.XGBoostUIPeer", TREE_CONTROLS});
        KINDS.put("linear", new Object[] {P1 + "peer.XGBoostLinearPeer", P1 + "ui.XGBoostUIPeer", TREE_CONTROLS});
        KINDS.put("tree-model", new Object[] {P1 + "peer.XGBoostBasePeer", P1 + "ui.XGBoostModelUIPeer",
                new String[0], MODEL_PANEL, CONSOLE_PANEL});
        // linear-model shares the same spec array instance as tree-model.
        KINDS.put("linear-model", KINDS.get("tree-model"));
        KINDS.put("tree-score", new Object[] {P1 + "peer.XGBoostScorePeer", P1 + "ui.XGBoostScoreUIPeer",
                SCORE_CONTROLS, MODEL_PANEL});
        KINDS.put("linear-score", new Object[] {P1 + "peer.XGBoostLinearScorePeer", P1 + "ui.XGBoostScoreUIPeer",
                SCORE_CONTROLS, MODEL_PANEL});
        KINDS.put("as", new Object[] {P2 + "peer.XGBoostPeer", P2 + "ui.XGBoostUIPeer", AS_CONTROLS});
        KINDS.put("as-model", new Object[] {P2 + "peer.XGBoostBasePeer", P2 + "ui.XGBoostModelUIPeer",
                new String[0], AS_PANEL});
        KINDS.put("as-score", new Object[] {P2 + "peer.XGBoostScorePeer", P2 + "ui.XGBoostScoreUIPeer",
                new String[0], AS_PANEL});
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java -jar example.jar NODE-FILE [--ui]");
            System.exit(2);
        }
        // An absolute path ensures getParentFile is not null, so container and server-output paths
        // resolve next to the node file.
        File nodeFile = new File(args[0]).getAbsoluteFile();
        java.util.Properties file = new java.util.Properties();
        // Reads through a UTF-8 reader, because Properties.load on a raw stream decodes as
        // ISO-8859-1.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(nodeFile), StandardCharsets.UTF_8)) {
            file.load(in);
        }
        String kind = file.getProperty("node");
        Object[] spec = KINDS.get(kind);
        if (spec == null) {
            System.err.println("unknown node kind: " + kind + "; one of " + KINDS.keySet());
            System.exit(2);
        }

        // 1. the node, its properties, containers and messages; the peer; the input data model
        FeatureImpl feature = newNode(kind);
        List<Field> fields = new ArrayList<Field>();
        // Fields are read as field.1, field.2 and so on, stopping at the first missing number; a
        // field.4 after a gap at field.3 is ignored.
        for (int i = 1; file.getProperty("field." + i) != null; i++) {
            fields.add(field(file.getProperty("field." + i)));
        }
        // Keys are visited in sorted order, so properties are set in the same order on each run.
        for (String key : new TreeMap<Object, Object>(file).keySet().toArray(new String[0])) {
            String value = file.getProperty(key);
            if (key.startsWith("container.")) {
                // substring(10) strips the ten characters of "container.", so "container.model=m"
                // attaches the folder m, next to the node file, as "model".
                feature.setContainer(key.substring(10), new Container(new File(nodeFile.getParentFile(), value)));
            } else if (!key.equals("node") && !key.startsWith("field.") && !key.equals("server.output")) {
                feature.setProperty(key, value(value));
            }
        }
        // The peer class must have a public no-argument constructor.
        ExtensionObjectPeer peer = (ExtensionObjectPeer) create((String) spec[0]);
        peer.initExtensionObject(feature, feature.getProperties(), new ExtensionObjectContext());
        // The input data model is set only after the peer is initialised.
        feature.getInputDataModelProvider().setDataModel(new DataModel(fields));

        // --ui is recognised only as the second argument. The window opens on the Swing event
        // thread, and main returns without running any of the steps below.
        if (args.length > 1 && args[1].equals("--ui")) {
            SwingUtilities.invokeLater(() -> openWindow(feature, spec, kind));
            return;
        }
        if (kind.equals("tree") || kind.equals("linear")) {
            // The server pre-execution event is what fills the build script printed next.
            preExecution(peer);
            System.out.println("xgboost.objectiveType: " + feature.getProperty("xgboost.objectiveType"));
            System.out.println("pythonbuild.build_syntax:\n" + feature.getProperty("pythonbuild.build_syntax"));
        }
        // Only score kinds whose peer provides output data-model operations reach this branch.
        // Added fields are those after the input field count.
        if (peer instanceof OutputDataModelProvider && kind.endsWith("score")) {
            DataModel output = feature.getInputDataModelProvider().getDataModel();
            for (DataModelOperation operation : ((OutputDataModelProvider) peer)
                    .getDataModelOperations(output, feature.getProperties())) {
                output = operation.applyTo(output);
            }
            feature.setOutputDataModel(output);
            for (int i = fields.size(); i < output.getFieldCount(); i++) {
                Field added = output.getField(output.getFieldName(i));
                System.out.println("added field: " + added.getFieldName() + " " + added.getFieldStorage() + " "
                        + added.getFieldMeasurement() + " " + added.getModelOutputDescriptor().getModelOutputRole());
            }
            // Only tree and linear score nodes get a Python score script; as-score goes on to the
            // ASL step instead.
            if (kind.startsWith("tree") || kind.startsWith("linear")) {
                preExecution(peer);
                System.out.println("pythonapply.score_syntax:\n" + feature.getProperty("pythonapply.score_syntax"));
            }
        }
        if (kind.equals("as") || kind.equals("as-score")) {
            runAsl(feature, (AslGenerationProvider) peer, fields, file.getProperty("server.output") == null ? null
                    : new File(nodeFile.getParentFile(), file.getProperty("server.output")));
        }
    }

    private static FeatureImpl newNode(String kind) {
        // Kinds starting with "as" load their messages from the AS package, and all other kinds
        // from the base package.
        return new FeatureImpl(kind, ResourceBundle.getBundle((kind.startsWith("as") ? P2 : P1) + "messages"));
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /** NAME STORAGE MEASURE ROLE [VALUE …] */
    private static Field field(String line) {
        // Tokens are split on whitespace; fewer than four tokens throws
        // ArrayIndexOutOfBoundsException. For example, "segment string flag target y n" gives
        // known values [y, n], and a line with exactly four tokens gives an empty list.
        String[] parts = line.trim().split("\\s+");
        FieldBase field = new FieldBase();
        field.setFieldName(parts[0]);
        field.setStorageType(StorageType.valueOf(parts[1]));
        field.setMeasurementType(MeasurementType.valueOf(parts[2]));
        field.setFieldRole(RoleType.valueOf(parts[3]));
        field.setValues(Arrays.asList(parts).subList(4, parts.length));
        return field;
    }

    /** [a, b] a list, true/false a Boolean, digits an Integer, a number with . or e a Double. */
    private static Object value(String text) {
        if (text.startsWith("[") && text.endsWith("]")) {
            String inner = text.substring(1, text.length() - 1).trim();
            // Copied into an ArrayList because Arrays.asList returns a fixed-size list.
            return inner.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(inner.split("\\s*,\\s*")));
        }
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        }
        if (text.matches("-?\\d+")) {
            return Integer.valueOf(text);
        }
        if (text.matches("-?(\\d+\\.\\d*|\\.\\d+|\\d+(\\.\\d*)?[eE][-+]?\\d+)")) {
            return Double.valueOf(text);
        }
        return text;
    }

    private static void preExecution(ExtensionObjectPeer peer) {
        peer.onExtensionObjectEvent(new ExtensionObjectEvent(ExtensionObjectEvent.EventType.serverPreExecution, peer));
    }

    /** ASL generation and, with a server output, its execution. */
    private static void runAsl(FeatureImpl feature, AslGenerationProvider provider, List<Field> fields,
            File serverOutput) throws Exception {
        // A new temporary directory is created on each run.
        AslGenerationContext context = new AslGenerationContext(Files.createTempDirectory("cluster-server").toFile());
        AslProgram program = new AslProgram();
        List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
        provider.preAslGeneration(context, diagnostics);
        JSONObject sourceConfig = new JSONObject();
        // The source function's config lists the input field names in their file order.
        JSONArray names = new JSONArray();
        fields.forEach(f -> names.add(f.getFieldName()));
        sourceConfig.put("fields", names);
        AslFunction source = program.createAslFunction("source", sourceConfig, (AslFunction) null);
        AslFunction function = provider.generateAsl(program, Arrays.asList(source), context, diagnostics);
        for (Diagnostic diagnostic : diagnostics) {
            System.out.println("diagnostic: " + diagnostic.getSeverity() + " " + diagnostic.getMessage());
        }
        System.out.println("ASL function:\n" + (function == null ? "none" : function.toJson()));
        // Execution is simulated only for the build kind "as" and only when a function was
        // generated and server.output is set.
        if (function == null || serverOutput == null || !feature.getExtensionID().equals("as")) {
            return;
        }
        // the cluster server stand-in: what it would write, at the paths that the ASL names
        for (AslContainer container : program.getContainers()) {
            if (container.isOutput()) {
                context.uploadContainer(new Container(new File(serverOutput, container.getName())),
                        new com.obvezo.aeintegration.framework.ASPathRelative(container.getPath()));
            }
        }
        // An empty as-model node receives what postAslExecution sets: the containers, input fields
        // and objective.
        FeatureImpl model = newNode("as-model");
        provider.postAslExecution(new AslExecutionContext(context, Arrays.<Feature>asList(model)), diagnostics);
        // Containers are printed in name order, each entry shown by file name only.
        for (Map.Entry<String, Container> container : new TreeMap<String, Container>(model.getContainers()).entrySet()) {
            List<String> entries = new ArrayList<String>();
            for (Iterator<Container.Key> keys = container.getValue().getKeyIterator(); keys.hasNext();) {
                entries.add(new File(keys.next().toString()).getName());
            }
            System.out.println("model container " + container.getKey() + ": " + entries);
        }
        System.out.println("model xgboost.InputFields: " + model.getProperty("xgboost.InputFields"));
        System.out.println("model xgboost.objectiveType: " + model.getProperty("xgboost.objectiveType"));
    }

    /** --ui: the node's window, as the host opens it. */
    private static void openWindow(FeatureImpl feature, Object[] spec, String kind) {
        try {
            SwingFeatureUI window = new SwingFeatureUI(feature, (ExtensionObjectSwingUIPeer) create((String) spec[1]),
                    new UISession());
            // Only the build kinds get a target chooser.
            if (kind.equals("tree") || kind.equals("linear") || kind.equals("as")) {
                window.addTargetChooser();
            }
            String[] controls = (String[]) spec[2];
            for (int i = 0; i < controls.length; i += 2) {
                window.addPropertyControl(controls[i], (PropertyControl) create(controls[i + 1]));
            }
            // Panels start at index 3; each passes its display element names from index 2 onward.
            for (int p = 3; p < spec.length; p++) {
                String[] panel = (String[]) spec[p];
                window.addManagedPanel(panel[0], (ManagedPanel) create(panel[1]),
                        Arrays.copyOfRange(panel, 2, panel.length));
            }
            window.open();
        } catch (Exception e) {
            // The lambda passed to invokeLater cannot throw checked exceptions, so any failure is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Builds a Swing view that shows an XGBoost model's training parameters as a localized table of
 * name and value pairs. getView must run first: it parses the JSON parameter string into the
 * shared paramtersMap, which all three table-building methods then read. The booster value picks
 * the extra rows: gblinear adds lambda_bias, gbtree adds the tree rows, and dart adds both the
 * tree and the dart rows. A separate path reads text lines, groups them by node id into trees, and
 * turns each node into JSON through the inner TreeNode parser.
 */
package com.obvezo.xgboost.as.ui.panel;

import com.ibm.json.java.JSONObject;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.xgboost.as.util.Copyright;
import com.spss.modeler.modelviewer.output.ModelOutput;
import com.spss.modeler.modelviewer.output.item.ChartOutputItem;
import com.spss.modeler.modelviewer.output.item.TableOutputItem;
import com.spss.modeler.modelviewer.tableoutput.Table;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JComponent;

@Copyright("\r\n" + 
        "\r\n" + 
        "Licensed Materials - Property of Sample Vendor\r\n" + 
        "\r\n" + 
        "Sample Vendor SPSS Products: Modeler Desktop\r\n" + 
        "\r\n" + 
        "© Copyright Sample Vendor 2017\r\n" + 
        "\r\n" + 
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
        "Schedule Contract with Sample Vendor.\r\n" + 
        "\r\n" + 
        "")
public class XGBoostModelViewer {
    /**
     * Raw JSON text from the constructor; it is parsed only when splitParameters runs, not at
     * construction.
     */
    private String mParameters;
    private Feature mFeature;
    /**
     * The "paramMap" object taken from mParameters; it stays null until splitParameters succeeds,
     * and every row lookup below reads it.
     */
    private JSONObject paramtersMap;
    
    /**
     * The three expressions below are used both to test a line and to split it: parentPatten and
     * leafPatten in TreeNode and createLeafNode, rootPatten in createChartTable to spot the first
     * line of a tree.
     */
    private final String parentPatten = "^(\\s)?\\d+:\\\\[*\\\\](\\s)?*";
    private final String rootPatten = "0:\\\\[*\\\\](\\s)?*";
    private final String leafPatten = "^(\\s)?\\d+:*";
    
    /**
     * Only stores its arguments, so the JSON is not parsed and no labels are looked up until
     * getView is called.
     */
    public XGBoostModelViewer(String parameters, Feature feature) {
        mParameters = parameters;
        mFeature = feature;
    }
    
    /**
     * splitParameters has to come before addModelSpecifiaction, because the table reads
     * paramtersMap; each call parses the string again and builds a fresh output holding one table
     * item.
     */
    public JComponent getView(){
        splitParameters();
        ModelOutput mo = new ModelOutput(getLocalizeMessage("model_output_tile"), getLocalizeMessage("model_output_detail"));
        TableOutputItem tableOutput = addModelSpecifiaction();
        mo.addOutputItem(tableOutput);
        
        return mo.getView();
    }

    /**
     * The first two rows are always added; objective comes from the Feature property
     * "xgboost.objectiveType", not from the map. Any key read here that is absent gives null from
     * get, and toString then throws NullPointerException. For booster "dart" the table gets 2 + 5
     * + 2 = 9 rows; a booster matching none of the three names gets just the first two rows.
     */
    private TableOutputItem addModelSpecifiaction() {
        Table table = new Table();
        table.newRow().addHeader(getLocalizeMessage("booster"))
        .addData(paramtersMap.get("booster").toString())
        .addHeader(getLocalizeMessage("objective"))
        .addData(mFeature.getProperty("xgboost.objectiveType").toString());
        
        table.newRow().addHeader(getLocalizeMessage("alpha"))
        .addData(paramtersMap.get("alpha").toString())
        .addHeader(getLocalizeMessage("lambda"))
        .addData(paramtersMap.get("lambda").toString());
        
        // This row carries a single header and data pair, unlike the two-pair rows around it.
        if (paramtersMap.get("booster").equals("gblinear")){
            table.newRow().addHeader(getLocalizeMessage("lambda_bias"),1,1)
            .addData(paramtersMap.get("lambda_bias").toString());
        }
        
        if (paramtersMap.get("booster").equals("gbtree")){
            AddTreeParameters(table);
        }
        
        // dart reuses the tree rows and then appends its own, so both groups appear in that order.
        if (paramtersMap.get("booster").equals("dart")){
            AddTreeParameters(table);
            AddDartParameters(table);
        }
        
        // The tooltip key is spelled "modele_output_table_tooltip" and must keep matching the
        // identically spelled branch in getLocalizeMessage, or the label lookup returns null.
        TableOutputItem tableOutput = new TableOutputItem(table);
        tableOutput.setTitle(getLocalizeMessage("model_output_table_title"));
        tableOutput.setSubTitle(getLocalizeMessage("model_output_table_subtile"));
        tableOutput.setTooltip(getLocalizeMessage("modele_output_table_tooltip"));
        return tableOutput;
    }

    /**
     * Appends five rows with two pairs each, ten map values in all; each of these keys must be
     * present in paramtersMap.
     */
    private void AddTreeParameters(Table table) {
        table.newRow().addHeader(getLocalizeMessage("max_depth"))
        .addData(paramtersMap.get("max_depth").toString())
        .addHeader(getLocalizeMessage("colsample_bylevel"))
        .addData(paramtersMap.get("colsample_bylevel").toString());
        
        table.newRow().addHeader(getLocalizeMessage("min_child_weight"))
        .addData(paramtersMap.get("min_child_weight").toString())
        .addHeader(getLocalizeMessage("scale_pos_weight"))
        .addData(paramtersMap.get("scale_pos_weight").toString());
        
        table.newRow().addHeader(getLocalizeMessage("gamma"))
        .addData(paramtersMap.get("gamma").toString())
        .addHeader(getLocalizeMessage("colsample_bytree"))
        .addData(paramtersMap.get("colsample_bytree").toString());
        
        table.newRow().addHeader(getLocalizeMessage("subsample"))
        .addData(paramtersMap.get("subsample").toString())
        .addHeader(getLocalizeMessage("eta"))
        .addData(paramtersMap.get("eta").toString());
        
        table.newRow().addHeader(getLocalizeMessage("max_delta_step"))
        .addData(paramtersMap.get("max_delta_step").toString())
        .addHeader(getLocalizeMessage("tree_method"))
        .addData(paramtersMap.get("tree_method").toString());
    }
    
    /**
     * Appends two rows holding four drop and normalization values, read from the map like the tree
     * rows.
     */
    private void AddDartParameters(Table table){
        table.newRow().addHeader(getLocalizeMessage("skip_drop"))
        .addData(paramtersMap.get("skip_drop").toString())
        .addHeader(getLocalizeMessage("rate_drop"))
        .addData(paramtersMap.get("rate_drop").toString());
        
        table.newRow().addHeader(getLocalizeMessage("sample_type"))
        .addData(paramtersMap.get("sample_type").toString())
        .addHeader(getLocalizeMessage("normalize_type"))
        .addData(paramtersMap.get("normalize_type").toString());
    }

    /**
     * Reads lines from a file named "test", resolved against the working directory. Only lines
     * matching rootPatten create a node here. An IOException is printed and swallowed, and the
     * method returns null on every path.
     */
    private ChartOutputItem createChartTable() {
        try (BufferedReader br = new BufferedReader(new FileReader("test"))) {
            Pattern root = Pattern.compile(this.rootPatten);
            
            String line = br.readLine();
            HashMap<Integer, TreeNode> tree = new HashMap<Integer, TreeNode>();
            while (line != null){
                if (root.matcher(line).matches()){
                    // The size check skips the flush on the first root line, when nothing has been
                    // collected yet; later root lines pass the collected tree to constructTree and
                    // empty the map before the new root is stored.
                    if (tree.size() > 0){
                        constructTree(tree);
                        tree.clear();
                    }
                    TreeNode node = new TreeNode(line);
                    tree.put(node.nodeId, node);
                }
                line = br.readLine();
            }
            
        }catch(IOException e){
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Needs a node with id 0 as the root and returns null without one. The root's fields are
     * copied into a new object with treeLevel and childIndex 0, and the recursion then writes into
     * that same object.
     */
    private JSONObject constructTree (HashMap<Integer,TreeNode> tree){        
        if (tree.get(0) == null) return null;
        
        TreeNode root = tree.get(0);
        int treeLevel = 0;
        int childIndex = 0;
        JSONObject treeJson = new JSONObject();
        treeJson.putAll(root.toJson());
        treeJson.put("treeLevel", treeLevel);
        treeJson.put("childIndex", childIndex);
        
        constructChildTree(tree, root, treeLevel, childIndex, treeJson);
        
        return treeJson;
    }
    
    /**
     * Every call writes into the one treeJson, so putAll and put overwrite Name, Value, Condition,
     * treeLevel and childIndex, and the object ends up holding the last node visited. treeLevel
     * and childIndex are local copies that rise once per sibling, in the map's iteration order.
     * Example: a root with leaf children 1 and 2 gives child 1 level 1, index 1, then child 2
     * level 2, index 2. A child id missing from tree makes get return null and toJson throw.
     */
    private void constructChildTree (HashMap<Integer,TreeNode> tree, TreeNode node, int treeLevel, int childIndex,JSONObject treeJson){
        // it's time to process childtree; a leaf has no child list
        if (node.childList == null) return;
        for (Map.Entry<Integer, String> entry : node.childList.entrySet()) {
            treeLevel++;
            childIndex++;
            int nodeIndex = entry.getKey();
            treeJson.putAll(tree.get(nodeIndex).toJson());
            treeJson.put("treeLevel", treeLevel);
            treeJson.put("childIndex", childIndex);
            constructChildTree(tree, tree.get(nodeIndex), treeLevel, childIndex, treeJson);
        }
    }

    /**
     * Splits the line with leafPatten and returns a node for the first piece matching the
     * name=value pattern, cut at that pattern into Name and Value. It returns null when no piece
     * matches. These keys use "TreeLevel" and "PosInLevel", unlike the lowercase keys written in
     * constructTree.
     */
    JSONObject createLeafNode(String leaf, int TreeLevel, int horizontalPos) {
        Pattern child = Pattern.compile(this.leafPatten);
        String[] nodeContent = child.split(leaf);
        Pattern nodeContentPatten = Pattern.compile("*\\=*");
        for (int i = 0; i < nodeContent.length; i ++){
            if (nodeContentPatten.matcher(nodeContent[i]).matches()){
                JSONObject leafNode = new JSONObject();
                leafNode.put("Name", nodeContentPatten.split(nodeContent[i])[0]);
                leafNode.put("Value", nodeContentPatten.split(nodeContent[i])[1]);
                leafNode.put("TreeLevel", TreeLevel);
                leafNode.put("PosInLevel", horizontalPos);
                return leafNode;
            }
        }
        return null;
    }
    
    JSONObject createParentNode(){
        return null;
    }
    
    /**
     * Parses one text line into an id, a name, a value, a condition text and a map from child id
     * to condition. Leaf lines leave childList null, and constructChildTree uses that null to stop
     * recursing. The class is an inner class because it reads the outer pattern fields.
     */
    class TreeNode {
        int nodeId;
        String nodeName;
        String nodeValue;
        String nodeCondition;
        Map<Integer, String> childList;
        
        public TreeNode (String nodeInfo){
            // nodeContent[0] must be all digits, or parseInt throws NumberFormatException; the
            // fields are set only when the second piece matches the name=value pattern.
            if (Pattern.compile(leafPatten).matcher(nodeInfo).matches()){
                String[] nodeContent = Pattern.compile(leafPatten).split(nodeInfo);
                nodeId = Integer.parseInt(nodeContent[0]);
                Pattern nodeContentPatten = Pattern.compile("*\\=*");
                if (nodeContentPatten.matcher(nodeContent[1]).matches()){
                    String[] detailed = nodeContentPatten.split(nodeContent[1]);
                    nodeName = detailed[0];
                    nodeValue = detailed[1];
                    nodeCondition = nodeContent[1];
                    childList = null;
                }
            }
            
            // This test runs even after the leaf branch, so a line matching both patterns is
            // parsed twice, and the parent values overwrite the leaf ones.
            if (Pattern.compile(parentPatten).matcher(nodeInfo).matches()){
                String[] nodeContent = Pattern.compile(parentPatten).split(nodeInfo);
                nodeId = Integer.parseInt(nodeContent[0]);
                Pattern conditionPatten = Pattern.compile("*\\=\\<\\>\\!*");
                if (conditionPatten.matcher(nodeContent[1]).matches()){
                    String[] detailed = conditionPatten.split(nodeContent[1]);
                    nodeName = detailed[0];
                    nodeValue = detailed[1];
                    nodeCondition = nodeContent[1];
                    childList = new HashMap<Integer, String>();
                }
                
                // The child loop relies on childList having been created in the condition block
                // above. Each matching piece is split into a child id and its condition, and a
                // repeated id joins the conditions with "/". Example: an existing "yes" followed
                // by "missing" for the same id is stored as "yes/missing".
                Pattern childPattern = Pattern.compile("(*\\=*\\,)+");
                if (childPattern.matcher(nodeContent[2]).matches()){
                    String[] detailed = conditionPatten.split(nodeContent[2]);
                    for (int i = 0 ; i < detailed.length; i++){
                        Pattern childConditionPatten = Pattern.compile("*\\=\\<\\>\\!*");
                        if (childConditionPatten.matcher(detailed[i]).matches()){
                            String[] childCondition = childConditionPatten.split(detailed[i]);
                            int childIndex = Integer.parseInt(childCondition[0]);
                            String childDetailedCondition = childCondition[1];
                            if (childList.get(childIndex) != null){
                                String previous = childList.get(childIndex);
                                previous = previous + "/" + childDetailedCondition;
                                childDetailedCondition = previous;
                                childList.remove(childIndex);
                            }
                            childList.put(childIndex, childDetailedCondition);
                        }
                    }
                }
            }
        }
        
        /**
         * Exports only name, value and condition; the id and children are left out, so
         * constructTree and constructChildTree add treeLevel and childIndex themselves.
         */
        public JSONObject toJson(){
            JSONObject node = new JSONObject();
            node.put("Name", nodeName);
            node.put("Value", nodeValue);
            node.put("Condition", nodeCondition);
            
            return node;
        }
    }
    
    public static void main(String[] args) {
        
    }
    
    /**
     * Expects a top-level object whose "paramMap" value is itself a JSON object; otherwise the
     * cast throws ClassCastException. An IOException is printed, and paramtersMap keeps its
     * earlier value.
     */
    private void splitParameters(){
        try {
            paramtersMap = (JSONObject)JSONObject.parse(mParameters).get("paramMap");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Maps internal parameter names to resource keys in the Feature's bundle; the first matching
     * branch wins, and an unlisted name returns null.
     */
    private String getLocalizeMessage(String paraName){
        if (paraName.equals("alpha")) return mFeature.getLocalizedMessage("resKey_alpha.LABEL");
        if (paraName.equals("lambda")) return mFeature.getLocalizedMessage("resKey_lambda.LABEL");
        if (paraName.equals("booster")) return mFeature.getLocalizedMessage("resKey_boosterType.LABEL");
        if (paraName.equals("colsample_bylevel")) return mFeature.getLocalizedMessage("resKey_colsSampleLevel.LABEL");
        if (paraName.equals("max_depth")) return mFeature.getLocalizedMessage("resKey_maxDepth.LABEL");
        if (paraName.equals("min_child_weight")) return mFeature.getLocalizedMessage("resKey_minChildWeight.LABEL");
        if (paraName.equals("scale_pos_weight")) return mFeature.getLocalizedMessage("resKey_scalePosWeight.LABEL");
        if (paraName.equals("gamma")) return mFeature.getLocalizedMessage("resKey_gamma.LABEL");
        if (paraName.equals("lambda")) return mFeature.getLocalizedMessage("resKey_lambda.LABEL");
        if (paraName.equals("lambda_bias")) return mFeature.getLocalizedMessage("resKey_lambdaBias.LABEL");
        if (paraName.equals("subsample")) return mFeature.getLocalizedMessage("resKey_sampleSize.LABEL");
        if (paraName.equals("colsample_bytree")) return mFeature.getLocalizedMessage("resKey_colsSampleRatio.LABEL");
        if (paraName.equals("use_external_memory")) return mFeature.getLocalizedMessage("resKey_useExternalMemory.LABEL");
        if (paraName.equals("eta")) return mFeature.getLocalizedMessage("resKey_eta.LABEL");
        if (paraName.equals("max_delta_step")) return mFeature.getLocalizedMessage("resKey_maxDeltaStep.LABEL");
        if (paraName.equals("tree_method")) return mFeature.getLocalizedMessage("resKey_Tree_Method.LABEL");
        if (paraName.equals("skip_drop")) return mFeature.getLocalizedMessage("resKey_skipDrop.LABEL");
        if (paraName.equals("rate_drop")) return mFeature.getLocalizedMessage("resKey_rateDrop.LABEL");
        if (paraName.equals("sample_type")) return mFeature.getLocalizedMessage("resKey_sampleType.LABEL");
        if (paraName.equals("normalize_type")) return mFeature.getLocalizedMessage("resKey_normalizeType.LABEL");
        if (paraName.equals("objective")) return mFeature.getLocalizedMessage("resKey_Objective_Type.LABEL");
        if (paraName.equals("lambda")) return mFeature.getLocalizedMessage("resKey_lambda.LABEL");
        // The UI text names from here down are passed to the Feature unchanged as their own
        // resource keys.
        if (paraName.equals("model_output_tile")) return mFeature.getLocalizedMessage("model_output_tile");
        if (paraName.equals("model_output_detail")) return mFeature.getLocalizedMessage("model_output_detail");
        if (paraName.equals("model_output_table_subtile")) return mFeature.getLocalizedMessage("model_output_table_subtile");
        if (paraName.equals("modele_output_table_tooltip")) return mFeature.getLocalizedMessage("modele_output_table_tooltip");
        if (paraName.equals("model_output_table_title")) return mFeature.getLocalizedMessage("model_output_table_title");
        return null;
    }
}

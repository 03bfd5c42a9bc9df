/*
 * Stand-in for the host workbench's model viewer; a chart item shows its title and its option text, as no renderer is rebuilt, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.spss.modeler.modelviewer.output.item;

import com.spss.modeler.modelviewer.tableoutput.Table;
import com.spss.modeler.modelviewer.tableoutput.TableRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;

/** A table item. */
public class TableOutputItem extends OutputItem {
    private final Table table;

    public TableOutputItem(Table table) {
        this.table = table;
    }

    public Table getTable() {
        return table;
    }

    public JComponent getContent() {
        // A cell that spans rows leaves an empty cell in its column on each row below it.
        Map<Integer, Integer> lastRowOfColumn = new HashMap<Integer, Integer>();
        List<List<String>> lines = new ArrayList<List<String>>();
        int columns = 0;
        for (TableRow row : table.getRows()) {
            int r = lines.size();
            List<String> line = new ArrayList<String>();
            for (int i = 0; i < row.getCells().size(); i++) {
                while (lastRowOfColumn.getOrDefault(line.size(), -1) >= r) {
                    line.add("");
                }
                lastRowOfColumn.put(line.size(), r + row.getRowSpan(i) - 1);
                line.add(row.getCells().get(i));
            }
            lines.add(line);
            columns = Math.max(columns, line.size());
        }
        Object[][] cells = new Object[lines.size()][columns];
        for (int r = 0; r < cells.length; r++) {
            lines.get(r).toArray(cells[r]);
        }
        JTable view = new JTable(cells, java.util.Collections.nCopies(columns, "").toArray());
        view.setTableHeader(null);
        view.setToolTipText(getTooltip());
        return view;
    }
}

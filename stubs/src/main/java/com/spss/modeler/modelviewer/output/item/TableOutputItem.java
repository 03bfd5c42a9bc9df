/*
 * Stand-in for the host workbench's model viewer; a chart item shows its title and its option text, as no renderer is rebuilt, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.spss.modeler.modelviewer.output.item;

import com.spss.modeler.modelviewer.tableoutput.Table;
import com.spss.modeler.modelviewer.tableoutput.TableRow;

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
        int columns = 0;
        for (TableRow row : table.getRows()) {
            columns = Math.max(columns, row.getCells().size());
        }
        Object[][] cells = new Object[table.getRows().size()][columns];
        for (int r = 0; r < cells.length; r++) {
            TableRow row = table.getRows().get(r);
            for (int c = 0; c < row.getCells().size(); c++) {
                cells[r][c] = row.getCells().get(c);
            }
        }
        JTable view = new JTable(cells, java.util.Collections.nCopies(columns, "").toArray());
        view.setTableHeader(null);
        view.setToolTipText(getTooltip());
        return view;
    }
}

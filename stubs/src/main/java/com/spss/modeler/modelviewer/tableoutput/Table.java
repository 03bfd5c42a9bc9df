/*
 * Stand-in for the host workbench's model viewer; a chart item shows its title and its option text, as no renderer is rebuilt, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.spss.modeler.modelviewer.tableoutput;

import java.util.ArrayList;
import java.util.List;

/** A table of rows. */
public class Table {
    private final List<TableRow> rows = new ArrayList<TableRow>();

    public TableRow newRow() {
        TableRow row = new TableRow();
        rows.add(row);
        return row;
    }

    public List<TableRow> getRows() {
        return rows;
    }
}

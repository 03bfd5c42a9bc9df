/*
 * Stand-in for the host workbench's model viewer; a chart item shows its title and its option text, as no renderer is rebuilt, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.spss.modeler.modelviewer.tableoutput;

import java.util.ArrayList;
import java.util.List;

/** One row of a table: its header and data cells in order. */
public class TableRow {
    private final List<String> cells = new ArrayList<String>();

    public TableRow addHeader(String... texts) {
        return addData(texts);
    }

    /** A header cell spanning rows and columns; the stand-in shows it as one cell. */
    public TableRow addHeader(String text, int rowSpan, int columnSpan) {
        return addData(text);
    }

    public TableRow addData(String... texts) {
        cells.addAll(java.util.Arrays.asList(texts));
        return this;
    }

    public List<String> getCells() {
        return cells;
    }
}

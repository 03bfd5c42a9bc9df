/*
 * Stand-in for the host workbench's model viewer; a chart item shows its title and its option text, as no renderer is rebuilt, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.spss.modeler.modelviewer.tableoutput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One row of a table: its header and data cells in order. */
public class TableRow {
    private final List<String> cells = new ArrayList<String>();
    private final Map<Integer, Integer> rowSpans = new HashMap<Integer, Integer>();

    public TableRow addHeader(String... texts) {
        return addData(texts);
    }

    /** A header cell spanning columns and rows; the stand-in keeps the rows and shows one column. */
    public TableRow addHeader(String text, int columnSpan, int rowSpan) {
        rowSpans.put(cells.size(), rowSpan);
        return addData(text);
    }

    public TableRow addData(String... texts) {
        cells.addAll(java.util.Arrays.asList(texts));
        return this;
    }

    public List<String> getCells() {
        return cells;
    }

    /** The rows that the cell at this index spans, this row included. */
    public int getRowSpan(int cell) {
        return rowSpans.getOrDefault(cell, 1);
    }
}

/*
 * Stand-in for the host workbench's model viewer; a chart item shows its title and its option text, as no renderer is rebuilt, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.spss.modeler.modelviewer.tableoutput;

import java.util.ArrayList;
import java.util.List;

/** One row of a table: header and data cells in order. */
public class TableRow {
    private final List<String> cells = new ArrayList<String>();
    private final List<Boolean> headers = new ArrayList<Boolean>();

    private TableRow add(boolean header, String... texts) {
        for (String text : texts) {
            cells.add(text);
            headers.add(header);
        }
        return this;
    }

    public TableRow addHeader(String... texts) {
        return add(true, texts);
    }

    /** A header cell spanning rows and columns; the stand-in shows it as one cell. */
    public TableRow addHeader(String text, int rowSpan, int columnSpan) {
        return add(true, text);
    }

    public TableRow addData(String... texts) {
        return add(false, texts);
    }

    public List<String> getCells() {
        return cells;
    }

    public boolean isHeader(int index) {
        return headers.get(index);
    }
}

/*
 * Stand-in for the host workbench's model viewer; a chart item shows its title and its option text, as no renderer is rebuilt, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.spss.modeler.modelviewer.output.item;

import javax.swing.JComponent;

/** An item of a model output, with its titles. */
public abstract class OutputItem {
    private String title;
    private String subTitle;
    private String tooltip;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getTooltip() {
        return tooltip;
    }

    /** The component showing the item's content. */
    public abstract JComponent getContent();
}

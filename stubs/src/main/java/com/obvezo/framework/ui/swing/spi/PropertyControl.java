/*
 * Stand-in for the host workbench's Swing plug-in API, written for this project from its callers.
 * It is not that product's code: plain, working behaviour and only the members the nodes use.
 */
package com.obvezo.framework.ui.swing.spi;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;

import javax.swing.JComponent;

/** A control that edits one property of a node. */
public interface PropertyControl {
    void initControl(String propertyName, Properties properties, PropertyControlContext context);

    void disposeControl();

    void dataModelUpdated(DataModel dataModel);

    JComponent getUIComponent();

    boolean isControlEnabled();

    void setControlEnabled(boolean enabled);

    Object getControlValue();

    void setControlValue(Object value);
}

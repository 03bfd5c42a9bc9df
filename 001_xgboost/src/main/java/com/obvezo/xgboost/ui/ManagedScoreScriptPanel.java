/*
 * Managed panel whose methods are empty: it keeps no state and its createManagedUIElement returns
 * null for every id.
 */
package com.obvezo.xgboost.ui;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;

public class ManagedScoreScriptPanel implements ManagedPanel {

    public ManagedUIElement createManagedUIElement(String id) {
    	ManagedUIElement component = null;
        
        return component;
    }

    public void disposeManagedPanel() {
    	
    }

    public void initManagedPanel(String panelId, Properties properties, ManagedPanelContext context) {
    	
    }
}

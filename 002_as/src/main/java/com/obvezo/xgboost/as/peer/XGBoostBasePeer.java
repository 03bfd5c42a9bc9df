package com.obvezo.xgboost.as.peer;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.xgboost.as.util.Copyright;

@Copyright(value = "\r\n" + "\r\n" + "Licensed Materials - Property of Examplesoft\r\n" + "\r\n" + "Examplesoft SPSS Products: Modeler Desktop\r\n" + "\r\n" + "© Copyright Examplesoft Ltd. 2017\r\n" + "\r\n" + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
		+ "Schedule Contract with Examplesoft Ltd.\r\n" + "\r\n" + "")
public class XGBoostBasePeer implements ExtensionObjectPeer {
	
	/**
	 * Set by initExtensionObject; stays null until the peer is initialized.
	 */
	protected ExtensionObject extensionObject = null;

	// *****************************************************************************
	// Lifecycle methods
	// *****************************************************************************

	/**
	 * Called when the peer is initialized.
	 * 
	 * @param extObj
	 *            Extension object for which the peer is being initialized.
	 * @param props
	 * @param context
	 */
	public void initExtensionObject(ExtensionObject extObj, Properties props, ExtensionObjectContext context) {
		// Save the extension object.
		extensionObject = (FeatureImpl) extObj;
	}

	/**
	 * Called when the peer is disposed.
	 */
	public void disposeExtensionObject() {
		// Do nothing.
	}

	// *****************************************************************************
	// Event handling methods
	// *****************************************************************************

	public void onExtensionObjectEvent(ExtensionObjectEvent event) {
		// Do nothing.
	}

}

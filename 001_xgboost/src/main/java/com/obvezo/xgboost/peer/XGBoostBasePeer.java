/*
 * Base peer for the node's extension objects. It implements the framework peer, property-set and
 * data-model listener interfaces with empty handlers, so subclasses override only the events they
 * need. initExtensionObject keeps the object cast to FeatureImpl, and disposeExtensionObject
 * clears it.
 */
package com.obvezo.xgboost.peer;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModelEvent;
import com.obvezo.framework.common.data.DataModelListener;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;

public class XGBoostBasePeer implements ExtensionObjectPeer, PropertySetListener, DataModelListener{

	/**
	 * The subclasses override initExtensionObject without calling this class's version and keep
	 * their own field, so for them this stays null.
	 */
	protected ExtensionObject extensionObject = null;
	
	public void disposeExtensionObject(){
		extensionObject = null;
	}
	
	@Override
	public void initExtensionObject(ExtensionObject feature, Properties properties, ExtensionObjectContext context) {		
		// The cast throws ClassCastException if the framework passes a different ExtensionObject
		// implementation.
		extensionObject = ((FeatureImpl)feature);		
	}

	@Override
	public void onExtensionObjectEvent(ExtensionObjectEvent evt) {
	}

	@Override
	public void dataModelChanged(DataModelEvent dataModelEvent) {
	}

	@Override
	public void propertySetChanged(PropertySetEvent propertySetEvent) {
	}

}

/*
 * Describes one model output field for the framework: its role, rule feature type, target field,
 * value, group ID and tag, all fixed in the constructor and returned by the getters. The
 * extended-value methods store nothing: lookups report absent or null, and setExtendedValue
 * discards its arguments.
 */
package com.obvezo.xgboost.common;

import com.obvezo.framework.common.ExtendedValue;
import com.obvezo.framework.common.data.ModelOutputDescriptor;
import com.obvezo.framework.common.data.ModelOutputRole;
import com.obvezo.framework.common.data.RuleFeatureType;

import java.util.Iterator;

public class XGBoostModelOutputDescriptor implements ModelOutputDescriptor {
	/**
	 * The default role of unknown is always replaced by the constructor argument, even when that
	 * argument is null.
	 */
	private ModelOutputRole fOutputRole = ModelOutputRole.unknown;
	private RuleFeatureType fRFType;
	private String fTarget;
	private Object fValue;
	private String fGroup;
	private String fTag;
	
	public XGBoostModelOutputDescriptor (ModelOutputRole outputRole, RuleFeatureType rfType,
												String target,
												Object value,
												String group,
												String tag){
		fOutputRole = outputRole;
		fRFType = rfType;
		fTarget = target;
		fValue = value;
		fGroup = group;
		fTag = tag;
	}
	
	/**
	 * No extended values are kept, so this answers false for every key.
	 */
	@Override
	public boolean containsExtendedValue(ExtendedValue arg0) {
		return false;
	}

	/**
	 * Returns null rather than an empty iterator, so callers that iterate must check for null
	 * first.
	 */
	@Override
	public Iterator<ExtendedValue> extendedValueTypes() {
		return null;
	}

	@Override
	public Object getExtendedValue(ExtendedValue arg0) {
		return null;
	}

	@Override
	public void setExtendedValue(ExtendedValue arg0, Object arg1) {
	}

	@Override
	public String getGroupID() {
		return fGroup;
	}

	@Override
	public ModelOutputRole getModelOutputRole() {
		return fOutputRole;
	}

	@Override
	public RuleFeatureType getRuleFeatureType() {
		return fRFType;
	}

	@Override
	public String getTag() {
		return fTag;
	}

	@Override
	public String getTargetField() {
		return fTarget;
	}

	@Override
	public Object getValue() {
		return fValue;
	}

	
}

/*
 * Holds what XGBOutputGenerator parses: the split and input counts, one XGBSplitModeInfo per model
 * block, and the split field names. The getters return the same list objects given to the
 * constructor.
 */
package com.obvezo.xgboost.common;

import java.util.ArrayList;
import java.util.List;

public class XGBOutputInfo {
	int numSplit = 1;
	int numInput = 0;
	List<String> splitFiels = new ArrayList<String>();
	List<XGBSplitModeInfo> splitModels = new ArrayList<XGBSplitModeInfo>();
	
	public XGBOutputInfo (int numSplit, int numInput, List<XGBSplitModeInfo> list, List<String> fields){
		this.numSplit = numSplit;
		this.numInput = numInput;
		this.splitModels = list;	
		this.splitFiels = fields;
	}

	
	public int getNumInput(){
		return numInput;
	}
	
	public int getNumSplit(){
		return numSplit;
	}


	public List<XGBSplitModeInfo> getSplitModels() {
		return splitModels;
	}


	public List<String> getSplitFiels() {
		return splitFiels;
	}
	
	
}

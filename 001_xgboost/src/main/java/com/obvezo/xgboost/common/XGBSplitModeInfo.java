/*
 * Holds one parsed model block: record count, split values, predictor names with their integer
 * importance values, and optional error type and error lists. getYAxis and getXAxis render the
 * predictors and values as comma-joined strings whose order matches the parallel lists.
 */
package com.obvezo.xgboost.common;

import java.util.ArrayList;
import java.util.List;

public class XGBSplitModeInfo {
	int numRecords;
	List<String> splitValues = new ArrayList<String>();
	List<String> predictors = new ArrayList<String>();
	List<Integer> PI = new ArrayList<Integer>();
	String errorType = "";
	List<String> testError = new ArrayList<String>();
	List<String> trainError = new ArrayList<String>();
	
	
	
	public XGBSplitModeInfo(int numRecords,List<String> splitValues, List<String> predictors, List<Integer> PI, String errorTyep, List<String> testError, List<String> trainError) {
		this.numRecords = numRecords;		
		this.splitValues = splitValues;
		this.predictors = predictors;
		this.PI = PI;
		this.errorType = errorTyep;
		this.testError = testError;
		this.trainError = trainError;
	}
	
	public int getNumRecords(){
		return numRecords;
	}

	public List<String> getSplitValues() {
		return splitValues;
	}

	public List<String> getPredictors() {
		return predictors;
	}

	public List<Integer> getPI() {
		return PI;
	}
	
	/**
	 * Quotes each name and joins them with commas, so [a, b] gives "'a','b'". The substring
	 * removes the trailing comma, so an empty list throws StringIndexOutOfBoundsException.
	 */
	public String getYAxis(){
		String res = "";
		for (String string : predictors)
			res += "'" + string +"',";
		
		return res.substring(0, res.length() - 1);
	}
	
	/**
	 * Joins the integers the same way without quotes, so [3, 7] gives "3,7". An empty list also
	 * throws here.
	 */
	public String getXAxis(){
		String res = "";
		for (Integer integer : PI)
			res +=  integer + ",";
		
		return res.substring(0, res.length() - 1);
	}

	public String getErrorType() {
		return errorType;
	}

	public List<String> getTestError() {
		return testError;
	}

	public List<String> getTrainError() {
		return trainError;
	}
		
	
	
}

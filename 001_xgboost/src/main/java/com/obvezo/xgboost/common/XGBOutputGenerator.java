/*
 * Turns a text report, with lines split by CRLF, into an XGBOutputInfo. The first two lines hold
 * the split count and the input count. After them comes either one model block or a list of split
 * field names followed by model blocks that end with MODEL_SEPARATOR. getSplitModel turns each
 * block into an XGBSplitModeInfo of predictor/importance pairs, plus error lines when present.
 * generateOutputInfo must run before getXGBInfo, which otherwise returns null.
 */
package com.obvezo.xgboost.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XGBOutputGenerator {
	private String infoStr = "";
	private XGBOutputInfo XGBInfo = null;
	private static String MODEL_SEPARATOR = "-*-&-^-%-$-#-@-!-";
	private static String SPLIT_VALUE_SEPARATOR = " #!@~#!@ ";
	private static String PI_SEPARATOR = ": ";
	
	public XGBOutputGenerator (String infoStr){
		this.infoStr = infoStr;
	}
	
	public void generateOutputInfo(){
		List<String> infoList = Arrays.asList(infoStr.split("\r\n"));
		List<String> splitFields = new ArrayList<String>();
		List<XGBSplitModeInfo >splitList =  new ArrayList<XGBSplitModeInfo >();
		// Both header lines must be plain integers, or parseInt throws NumberFormatException.
		int numSplit = Integer.parseInt(infoList.get(0));
		int numInput = Integer.parseInt(infoList.get(1));
		int tagIndex = infoList.indexOf(MODEL_SEPARATOR);
		
		// indexOf gives -1 when there is no separator at all. A single split with no separator at
		// index 3 is read as one block starting at index 3, and line index 2 is skipped.
		if (numSplit == 1 && tagIndex != 3){
			splitList.add(getSplitModel(infoList.subList(3, infoList.size()), false));
		}else{
			String strTemp = "";
			int counter = 2;	
			// Lines from index 2 up to the first separator are split field names. If no separator
			// exists, get runs past the end and throws IndexOutOfBoundsException.
			while(!(strTemp = infoList.get(counter)).equals(MODEL_SEPARATOR)){
				splitFields.add(strTemp);
				counter += 1;
			}
			counter += 1;
			// Each later separator closes the block that began after the previous one. Example:
			// [2, 5, a, SEP, b1, b2, SEP, c1, c2, SEP] gives blocks [b1, b2] and [c1, c2]. Lines
			// after the last separator are ignored.
			for (int i = counter; i < infoList.size(); i++){
				if (infoList.get(i).equals(MODEL_SEPARATOR)){					
					splitList.add(getSplitModel(infoList.subList(counter, i), true));
					counter = i + 1;				
				}
			}
		}
			
		XGBInfo = new XGBOutputInfo(numSplit, numInput, splitList, splitFields);
	}
	
	private XGBSplitModeInfo getSplitModel(List<String> infoStr, boolean splitTag){
		List<String> predictors = new ArrayList<String>();
		List<Integer> pi = new ArrayList<Integer>();	
		Integer numRecords = 0;
		int endCounter = 1;
		String errorType = "";
		List<String> testError = new ArrayList<String>();
		List<String> trainError = new ArrayList<String>();
		List<String> splitValues = new ArrayList<String>();
		int startCounter = 0;
		
		if(splitTag){
			numRecords = Integer.parseInt(infoStr.get(0));
			splitValues = Arrays.asList(infoStr.get(1).split(SPLIT_VALUE_SEPARATOR));
			startCounter = 2;
		}else{
			// Without a split tag the block's final line is dropped before parsing.
			infoStr = infoStr.subList(0, infoStr.size() - 1);
		}
		
		// A line starting with "[" two from the end means the last three lines are the error type,
		// the test error list and the train error list. Otherwise the pair loop stops one line
		// before the end.
		if(infoStr.get(infoStr.size()-2).startsWith("["))
			endCounter = 3;	
		
		for(int i = startCounter; i<infoStr.size()-endCounter; i++){
			// Each pair line is "name: number". A line without ": " throws
			// ArrayIndexOutOfBoundsException, and a non-integer value throws
			// NumberFormatException.
			String[] temp = infoStr.get(i).split(PI_SEPARATOR);
			predictors.add(temp[0]);
			pi.add(Integer.parseInt(temp[1]));
		}
		
		if(endCounter == 3){
			errorType = infoStr.get(infoStr.size()-3);
			testError = getCVError(infoStr.get(infoStr.size()-2));
			trainError = getCVError(infoStr.get(infoStr.size()-1));
		}
				
		return new XGBSplitModeInfo(numRecords, splitValues, predictors, pi, errorType, testError, trainError);
	}
	
	private List<String> getCVError (String infoStr){
		// Strips the first and last character, so "[0.1, 0.2]" gives ["0.1", "0.2"]. The list
		// returned by Arrays.asList has a fixed size.
		infoStr = infoStr.substring(1,infoStr.length()-1);
		
		return  Arrays.asList(infoStr.split(", "));
	}
	
	public XGBOutputInfo getXGBInfo(){
		return XGBInfo;
	}
	
	
}

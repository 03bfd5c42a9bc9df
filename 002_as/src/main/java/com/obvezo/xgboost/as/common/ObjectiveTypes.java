/*
 * Lists the objective categories passed to the utility methods that refill the objective and
 * evaluation-metric combo boxes; DEFAULT is used when no usable target field is selected.
 */
package com.obvezo.xgboost.as.common;

import com.obvezo.xgboost.as.util.Copyright;

@Copyright(value = "\r\n" + "\r\n" + "Licensed Materials - Property of Examplesoft\r\n" + "\r\n" + "Examplesoft SPSS Products: Modeler Desktop\r\n" + "\r\n" + "© Copyright Examplesoft Ltd. 1994, 2017\r\n" + "\r\n" + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
		+ "Schedule Contract with Examplesoft Ltd.\r\n" + "\r\n" + "")
public enum ObjectiveTypes {
	
	DEFAULT,
	LINEAR,
	FLAG,
	MULTI


}

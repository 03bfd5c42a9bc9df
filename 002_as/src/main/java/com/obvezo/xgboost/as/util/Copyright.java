/*
 * Declares an annotation that attaches a text to a type; it is kept in the class file but not
 * readable through reflection at run time, and it is applied to its own declaration.
 */
package com.obvezo.xgboost.as.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only type declarations can carry this annotation, and annotation types count as types, so it can
 * mark itself.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
@Copyright(value="\r\n\r\n" +
        "Licensed Materials - Property of Example Corp\r\n\r\n" +
        "Example Products: Modeler \r\n\r\n" +
        "© Copyright Example Corp. 2017\r\n\r\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
        "GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public @interface Copyright {
     /**
      * This element has no default, so every use must supply the text.
      */
     String value();
}

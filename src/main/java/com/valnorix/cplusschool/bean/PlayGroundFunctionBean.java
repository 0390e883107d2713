/*
 * Serializable class with two private fields and no accessors or constructors declared.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class PlayGroundFunctionBean implements Serializable{

    private String fName;
    private int fIcaon;
}

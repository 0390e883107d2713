/*
 * Serializable pair of an int IRIID and an IRIURL string with no defaults: an unset IRIID reads 0
 * and an unset IRIURL reads null.
 */
package com.valnorix.cplusschool.convenientrepair.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
	private int IRIID;
	private String IRIURL;

	public int getIRIID() {
		return IRIID;
	}

	public String getIRIURL() {
		return IRIURL;
	}

	public void setIRIID(int IRIID) {
		this.IRIID = IRIID;
	}

	public void setIRIURL(String IRIURL) {
		this.IRIURL = IRIURL;
	}
}

/*
 * Carries details of one book copy as four upper-case string fields: BAR_CODE, CALL_NO,
 * DIS_LOCATION and STATE.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/*图书详情列表*/
public class Bookinfo implements Serializable{
	private String BAR_CODE;
	private String CALL_NO;
	private String DIS_LOCATION;
	private String STATE;
	
	public String getBAR_CODE() {
		return BAR_CODE;
	}
	public String getCALL_NO() {
		return CALL_NO;
	}
	public String getDIS_LOCATION() {
		return DIS_LOCATION;
	}
	public String getSTATE() {
		return STATE;
	}
	/**
	 * The setters take parameters spelled in mixed case but always assign the matching upper-case
	 * field.
	 */
	public void setBAR_CODE(String bAR_CODE) {
		this.BAR_CODE = bAR_CODE;
	}
	public void setCALL_NO(String cALL_NO) {
		this.CALL_NO = cALL_NO;
	}
	public void setDIS_LOCATION(String dIS_LOCATION) {
		this.DIS_LOCATION = dIS_LOCATION;
	}
	public void setSTATE(String sTATE) {
		this.STATE = sTATE;
	}
}

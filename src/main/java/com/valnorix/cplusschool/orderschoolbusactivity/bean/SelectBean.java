/*
 * Serializable holder pairing a display text des with an optional id and a selection flag; the
 * one-argument constructor leaves id null and flag false, and the two-argument form takes id
 * first.
 */
package com.valnorix.cplusschool.orderschoolbusactivity.bean;

import java.io.Serializable;

public class SelectBean implements Serializable{
	private String des;
	private String id;
	private boolean flag;

	public SelectBean(String des) {
		this.des = des;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public SelectBean(String id, String des) {
		this.id = id;
		this.des = des;
	}

}

/*
 * Serializable holder for one class entry: six string codes or names plus an int count. There are
 * only plain getters and setters with no validation, so the strings stay null and count stays 0
 * until set. ClassListBean wraps a list of these.
 */
package com.valnorix.cplusschool.sign.bean;

import java.io.Serializable;

public class ClassBean implements Serializable{

	private String bjdm;
	private String bjm;
	private int count;
	private String kch;
	private String kcmc;
	private String zydm;
	private String zymm;

	public String getBjdm() {
		return bjdm;
	}

	public String getBjm() {
		return bjm;
	}

	public int getCount() {
		return count;
	}

	public String getKch() {
		return kch;
	}

	public String getKcmc() {
		return kcmc;
	}

	public String getZydm() {
		return zydm;
	}

	public String getZymm() {
		return zymm;
	}

	public void setBjdm(String bjdm) {
		this.bjdm = bjdm;
	}

	public void setBjm(String bjm) {
		this.bjm = bjm;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setKch(String kch) {
		this.kch = kch;
	}

	public void setKcmc(String kcmc) {
		this.kcmc = kcmc;
	}

	public void setZydm(String zydm) {
		this.zydm = zydm;
	}

	public void setZymm(String zymm) {
		this.zymm = zymm;
	}

}

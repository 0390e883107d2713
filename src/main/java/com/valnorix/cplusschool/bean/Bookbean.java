/*
 * Holds one book search row as six strings: athor, bookname, chubanshe, code, guancang and kejie,
 * each with a plain getter and setter.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/*图书查询列表*/
public class Bookbean implements Serializable{
	/**
	 * Every field is a String that starts out null, so code that displays these values has to
	 * handle fields that were never set.
	 */
	private String athor;
	private String bookname;
	private String chubanshe;
	private String code;
	private String guancang;
	private String kejie;
	public String getAthor() {
		return athor;
	}
	public String getBookname() {
		return bookname;
	}
	public String getChubanshe() {
		return chubanshe;
	}
	public String getCode() {
		return code;
	}
	public String getGuancang() {
		return guancang;
	}
	public String getKejie() {
		return kejie;
	}
	public void setAthor(String athor) {
		this.athor = athor;
	}
	public void setBookname(String bookname) {
		this.bookname = bookname;
	}
	public void setChubanshe(String chubanshe) {
		this.chubanshe = chubanshe;
	}	
	public void setCode(String code) {
		this.code = code;
	}
	public void setGuancang(String guancang) {
		this.guancang = guancang;
	}
	public void setKejie(String kejie) {
		this.kejie = kejie;
	}
}

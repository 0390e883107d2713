/*
 * Holds an ImageView icon plus nickname, num and nownum strings and an int mingci, each exposed
 * through a getter and setter.
 */
package com.valnorix.cplusschool.bean;

import android.widget.ImageView;

import java.io.Serializable;

public class AthorBean implements Serializable{
	/**
	 * This holds a view object itself, not an image path or resource id.
	 */
	private ImageView icon;
	private String nickname;
	private String num;
	private String nownum;
	/**
	 * mingci is an int, so it reads 0 until set.
	 */
	private int mingci;
	public ImageView getIcon() {
		return icon;
	}
	public int getMingci() {
		return mingci;
	}
	public String getNickname() {
		return nickname;
	}
	public String getNownum()
	{
		return nownum;
	}
	public String getNum() {
		return num;
	}
	public void setIcon(ImageView icon) {
		this.icon = icon;
	}
	public void setMingci(int mingci) {
		this.mingci = mingci;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setNownum(String nownum)
	{
		this.nownum = nownum;
	}
	public void setNum(String num) {
		this.num = num;
	}
}

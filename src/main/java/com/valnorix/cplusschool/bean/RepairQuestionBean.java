/*
 * Serializable holder for one repair question, with an id, a title and a description read and
 * written through plain getters and setters.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * 报修问题
 */
public class RepairQuestionBean implements Serializable
{
	private String CF_DESCRIPTION; //问题描述
	/**
	 * CF_ID is a primitive int, so an id that was never set reads as 0 rather than null.
	 */
	private int CF_ID;
	private String CF_TITLE; //问题名称


	public String getCF_DESCRIPTION()
	{
		return CF_DESCRIPTION;
	}


	public int getCF_ID()
	{
		return CF_ID;
	}


	public String getCF_TITLE()
	{
		return CF_TITLE;
	}


	public void setCF_DESCRIPTION(String CF_DESCRIPTION)
	{
		this.CF_DESCRIPTION = CF_DESCRIPTION;
	}


	public void setCF_ID(int CF_ID)
	{
		this.CF_ID = CF_ID;
	}


	public void setCF_TITLE(String CF_TITLE)
	{
		this.CF_TITLE = CF_TITLE;
	}
}

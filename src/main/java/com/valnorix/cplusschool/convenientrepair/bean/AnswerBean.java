/*
 * Serializable holder for one answer record: the answer text, a list of image URL strings, and the
 * xm, answertime and re_score strings. Accessors are plain getters and setters with no defaults,
 * so any unset field, including urls, reads back as null.
 */
package com.valnorix.cplusschool.convenientrepair.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerBean implements Serializable {
	private String rai_answer;
	private ArrayList<String> urls;
	private String xm;
	private String answertime;
	private String re_score;

	public String getAnswertime() {
		return answertime;
	}

	public String getRai_answer() {
		return rai_answer;
	}

	public String getRe_score() {
		return re_score;
	}

	public ArrayList<String> getUrls() {
		return urls;
	}

	public String getXm() {
		return xm;
	}

	public void setAnswertime(String answertime) {
		this.answertime = answertime;
	}

	public void setRai_answer(String rai_answer) {
		this.rai_answer = rai_answer;
	}

	public void setRe_score(String re_score) {
		this.re_score = re_score;
	}

	public void setUrls(ArrayList<String> urls) {
		this.urls = urls;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}
}

/*
 * Carries one item's name, counts, remaining amounts and category as plain strings, with getters
 * and setters that do no checks. Numeric values such as quantity and remaining count stay as text,
 * so any arithmetic must parse them first and handle null or non-numeric values. clone comes from
 * BaseBean and copies deeply, since every field is a String.
 */
package com.fentalio.bean;

public class Course extends BaseBean  {
	private String projectName;
	private String quantity;
	private String remainCnt;
	private String remainAmt;
	private String free;
	private String surplusTimes;
	private String category;  //分类(P04,P09 疗程卡券)
	private String countStr;


	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getRemainCnt() {
		return remainCnt;
	}
	public void setRemainCnt(String remainCnt) {
		this.remainCnt = remainCnt;
	}
	public String getRemainAmt() {
		return remainAmt;
	}
	public void setRemainAmt(String remainAmt) {
		this.remainAmt = remainAmt;
	}
	public String getFree() {
		return free;
	}
	public void setFree(String free) {
		this.free = free;
	}
	public String getSurplusTimes() {
		return surplusTimes;
	}
	public void setSurplusTimes(String surplusTimes) {
		this.surplusTimes = surplusTimes;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCountStr() {
		return countStr;
	}
	public void setCountStr(String countStr) {
		this.countStr = countStr;
	}
	

}

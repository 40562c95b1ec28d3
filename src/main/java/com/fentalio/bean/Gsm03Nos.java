/*
 * Holds one record of string codes and names, Double amounts, an Integer count, and a payment type
 * and amount, each behind a plain getter and setter. No getter substitutes a default, so every
 * Double and Integer getter can return null, and unboxing that into a primitive throws
 * NullPointerException. All fields are serializable types, so the clone inherited from BaseBean
 * returns an independent deep copy.
 */
package com.fentalio.bean;

/**
 * 美卡卷
 *
 */
public class Gsm03Nos extends BaseBean {
	private String gsc00c;	// 优惠券编号
	private String gsc01c;	// 名称
	private String gsc02c;	// 版号
	private Double gsc03f;	// 折扣
	private String gsc04c;	// 优惠券规则名
	private Double gsc05f;	// 优惠券规则值
	private String gsc06c;	// 币别
	private Double gsc07f;	// 最低消费额
	private String gsc08c;	// 可否流通
	private String gsc09c;	// 使用方式 一次/多次.. 
	/**
	 * Kept as a string, and nothing here parses or validates it as a date.
	 */
	private String gsc10d;	// 有效期限
	private String gsc11c;	// 有效性说明
	private Integer gsc12i;	// 已销售份数
	/**
	 * The payment fields are set separately from the record fields, and nothing in this class ties
	 * paymentAmt to the amounts above.
	 */
	private String payType;//支付方式
	private Double paymentAmt;//支付金额
	
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public Double getPaymentAmt() {
		return paymentAmt;
	}
	public void setPaymentAmt(Double paymentAmt) {
		this.paymentAmt = paymentAmt;
	}
	public String getGsc00c() {
		return gsc00c;
	}
	public void setGsc00c(String gsc00c) {
		this.gsc00c = gsc00c;
	}
	public String getGsc01c() {
		return gsc01c;
	}
	public void setGsc01c(String gsc01c) {
		this.gsc01c = gsc01c;
	}
	public String getGsc02c() {
		return gsc02c;
	}
	public void setGsc02c(String gsc02c) {
		this.gsc02c = gsc02c;
	}
	public Double getGsc03f() {
		return gsc03f;
	}
	public void setGsc03f(Double gsc03f) {
		this.gsc03f = gsc03f;
	}
	public String getGsc04c() {
		return gsc04c;
	}
	public void setGsc04c(String gsc04c) {
		this.gsc04c = gsc04c;
	}
	public Double getGsc05f() {
		return gsc05f;
	}
	public void setGsc05f(Double gsc05f) {
		this.gsc05f = gsc05f;
	}
	public String getGsc06c() {
		return gsc06c;
	}
	public void setGsc06c(String gsc06c) {
		this.gsc06c = gsc06c;
	}
	public Double getGsc07f() {
		return gsc07f;
	}
	public void setGsc07f(Double gsc07f) {
		this.gsc07f = gsc07f;
	}
	public String getGsc08c() {
		return gsc08c;
	}
	public void setGsc08c(String gsc08c) {
		this.gsc08c = gsc08c;
	}
	public String getGsc09c() {
		return gsc09c;
	}
	public void setGsc09c(String gsc09c) {
		this.gsc09c = gsc09c;
	}
	public String getGsc10d() {
		return gsc10d;
	}
	public void setGsc10d(String gsc10d) {
		this.gsc10d = gsc10d;
	}
	public String getGsc11c() {
		return gsc11c;
	}
	public void setGsc11c(String gsc11c) {
		this.gsc11c = gsc11c;
	}
	public Integer getGsc12i() {
		return gsc12i;
	}
	public void setGsc12i(Integer gsc12i) {
		this.gsc12i = gsc12i;
	}
	


}

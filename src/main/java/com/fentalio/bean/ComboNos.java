/*
 * Holds one record made of string codes, Double amounts, an Integer count, a string date range and
 * a selection flag, with plain accessors. Every field type is serializable, so the clone inherited
 * from BaseBean returns a fully independent copy. Two getters substitute defaults for null, and
 * the rest return exactly what was stored.
 */
package com.fentalio.bean;

public class ComboNos extends BaseBean {
	private String groupc;  // 组别编号 
	private String gte00c;	// 套餐编号
	private String gte01c;	// 套餐名称
	private String gte02c;	// 套餐版号
	private String gte03c;	// 套餐种类
	private Double gte04f;	// 原费用
	private Double gte05f;   //  销售费用  
	private String gte06f;   // 折扣比率
	private String gte08c;   //  门市可售
	private Integer gte09i;	 // 已销售份数 总数
	private String gte10c;   //已销售份数剩余卡卷
	private String gte11c;	 // 有效性说明
	private String gda03c;   // 计价方式
	private Double amt;		 // 费用总金额
	private Double remainamt;	//金额总计
	
	/**
	 * Dates are kept as plain strings, and nothing here parses or checks their format.
	 */
	private String sdate;
	private String edate;
	private String type;			//进项类型
	/**
	 * Primitive, so a new object starts unselected (false) and the flag can never be null.
	 */
	private boolean selected;		//单选列表时判断是否选中
	private String valid;
	
	public String getGroupc() {
		return groupc;
	}
	
	public void setGroupc(String groupc) {
		this.groupc = groupc;
	}
	
	public String getGte00c() {
		return gte00c;
	}
	public void setGte00c(String gte00c) {
		this.gte00c = gte00c;
	}
	public String getGte01c() {
		return gte01c;
	}
	public void setGte01c(String gte01c) {
		this.gte01c = gte01c;
	}
	public String getGte02c() {
		return gte02c;
	}
	public void setGte02c(String gte02c) {
		this.gte02c = gte02c;
	}
	public String getGte03c() {
		return gte03c;
	}
	public void setGte03c(String gte03c) {
		this.gte03c = gte03c;
	}
	public Double getGte04f() {
		return gte04f;
	}
	public void setGte04f(Double gte04f) {
		this.gte04f = gte04f;
	}
	public Double getGte05f() {
		return gte05f;
	}
	public void setGte05f(Double gte05f) {
		this.gte05f = gte05f;
	}
	public String getGte06f() {
		// A null field reads back as the string "0", so callers always get text. The stored field
		// stays null until it is set.
		return gte06f == null ? "0" : gte06f;
	}
	public void setGte06f(String gte06f) {
		this.gte06f = gte06f;
	}
	public String getGte08c() {
		return gte08c;
	}
	public void setGte08c(String gte08c) {
		this.gte08c = gte08c;
	}
	public Integer getGte09i() {
		return gte09i;
	}
	public void setGte09i(Integer gte09i) {
		this.gte09i = gte09i;
	}
	public String getGte10c() {
		return gte10c;
	}
	public void setGte10c(String gte10c) {
		this.gte10c = gte10c;
	}
	public String getGte11c() {
		return gte11c;
	}
	public void setGte11c(String gte11c) {
		this.gte11c = gte11c;
	}
	public String getGda03c() {
		return gda03c;
	}
	public void setGda03c(String gda03c) {
		this.gda03c = gda03c;
	}
	public Double getAmt() {
		return amt;
	}
	public void setAmt(Double amt) {
		this.amt = amt;
	}
	public Double getRemainamt() {
		// A null field reads back as 0.0, so unboxing the result into a double never throws. The
		// other Double and Integer getters return null as stored, and unboxing those throws
		// NullPointerException.
		return remainamt == null ? 0.0 : remainamt;
	}
	public void setRemainamt(Double remainamt) {
		this.remainamt = remainamt;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getValid() {
		return valid;
	}
	public void setValid(String valid) {
		this.valid = valid;
	}
	public String getSdate() {
		return sdate;
	}
	public void setSdate(String sdate) {
		this.sdate = sdate;
	}
	public String getEdate() {
		return edate;
	}
	public void setEdate(String edate) {
		this.edate = edate;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}

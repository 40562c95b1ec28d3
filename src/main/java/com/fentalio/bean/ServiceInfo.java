/*
 * Holds one bill line: ids, name, quantity, discount and prices as strings, the staff list, status
 * codes, timestamps and display texts. compareTo orders lines by project, then quantity, then
 * total price. It therefore needs projectId, quantity and totalPrice set, the latter two as
 * numeric text. clone goes through BaseBean, so in the normal case a copy gets its own staff list
 * and dates.
 */
package com.fentalio.bean;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Raw Comparable, so compareTo takes Object and casts it, and comparing with any other type throws
 * ClassCastException.
 */
public class ServiceInfo extends BaseBean implements Comparable {
	private String index; //索引ID 
	private String billingId;  //单号  
	private String sellerId;  //销售区域/专员员工ID
	private String projectId;  //项目ID  
	private String projectName;  // 项目名称  
	/**
	 * Starts as "1", so a new line can be compared without setting a quantity. Setting it to null
	 * or non-numeric text makes compareTo throw.
	 */
	private String quantity =  "1";  //数量  
	/**
	 * Starts as "1" until set, and is stored as text like the amounts.
	 */
	private String discount = "1"; //折扣   
	private String price;  // 销售金额  销售总金额  
	private String totalPrice;  // 销售金额  销售总金额 
	/**
	 * Null until set. clone deep-copies this list only if every element is serializable, and
	 * otherwise the copy shares the same list.
	 */
	private List<ServiceEmp> serviceEmps;  // 专员员工ID  专员  
	private int updateStatus; //更新状态 0 增，1未更新 -1 更新，2删除，3已经添加单号
	private int payStatus; //更新状态  0 未付款 1 已付款
	private Date createDate; //添加时间  
	private Date updateDate; //修改时间
	private Integer gcf23i;//单项目卡券
	private String payCode;//支付方式
	private String payCodeName;//支付方式名称
	private Integer gte09i;//总数量
	private Integer useCoupon;	// 使用卡卷
	private Integer isAuto;
	private String standPrice;
	private Integer ggb49i;    //美愈币
	private String proportion;  //比例 
	private String disText;//折扣显示
	private String priceText;  //实收显示
	
	public Integer getGcf23i() {
		return gcf23i;
	}

	public void setGcf23i(Integer gcf23i) {
		this.gcf23i = gcf23i;
	}

	public String getPayCodeName() {
		return payCodeName;
	}

	public void setPayCodeName(String payCodeName) {
		this.payCodeName = payCodeName;
	}

	public Integer getGte09i() {
		return gte09i;
	}

	public void setGte09i(Integer gte09i) {
		this.gte09i = gte09i;
	}

	public Integer getUseCoupon() {
		return useCoupon;
	}

	public void setUseCoupon(Integer useCoupon) {
		this.useCoupon = useCoupon;
	}

	public Integer getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(Integer isAuto) {
		this.isAuto = isAuto;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getStandPrice() {
		return standPrice;
	}

	public void setStandPrice(String standPrice) {
		this.standPrice = standPrice;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getBillingId() {
		return billingId;
	}

	public void setBillingId(String billingId) {
		this.billingId = billingId;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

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

	public String getDiscount() {
		return discount;
	}
	

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public List<ServiceEmp> getServiceEmps() {
		return serviceEmps;
	}

	public void setServiceEmps(List<ServiceEmp> serviceEmps) {
		this.serviceEmps = serviceEmps;
	}

	public int getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	
	
	
	public Integer getGgb49i() {
		return ggb49i;
	}

	public void setGgb49i(Integer ggb49i) {
		this.ggb49i = ggb49i;
	}

	//排序
	@Override
	public int compareTo(Object o) {
		// Orders by projectId ascending (as text), then quantity descending, then totalPrice
		// ascending (as numbers).
		ServiceInfo data = (ServiceInfo) o;
		// Uses String order, so "P10" sorts before "P9". A null projectId on either side throws
		// NullPointerException.
		int i = projectId.compareTo(data.projectId);
		// BigDecimal.compareTo gives -1, 0 or 1; quantity is compared the other way round.
		i = (i == 0) ? new BigDecimal(data.quantity).compareTo(new BigDecimal(quantity)) : i;
		// Higher quantity comes first, so quantities "3" and "2" put the "3" line ahead.
		// BigDecimal ignores scale here, so totals "10.0" and "10" compare equal and fall through
		// to the identity tie-break. A null total throws NullPointerException and an empty one
		// throws NumberFormatException.
		i = (i == 0) ? new BigDecimal(totalPrice).compareTo(new BigDecimal(data.totalPrice)) : i;
		// Equal items are told apart by identity, so a sorted set keeps both and a.compareTo(b)
		// always has the opposite sign of b.compareTo(a).
		i = (i == 0) ? Integer.compare(System.identityHashCode(this), System.identityHashCode(data)) : i;
		// Gives 0 only for the same object or when two identity hashes collide.
		return i;
	}

	public String getProportion() {
		return proportion;
	}

	public void setProportion(String proportion) {
		this.proportion = proportion;
	}

	
	public String getDisText() {
		return disText;
	}

	public void setDisText(String disText) {
		this.disText = disText;
	}

	

	public String getPriceText() {
		return priceText;
	}

	public void setPriceText(String priceText) {
		this.priceText = priceText;
	}

	/**
	 * Delegates to BaseBean.clone, which deep-copies through serialization and falls back to a
	 * shallow copy only when that fails.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	
}

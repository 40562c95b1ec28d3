/*
 * Holds one member card's data as a plain mutable bean, covering owner and identity, card type and
 * category, validity and pause dates, counts of times, money amounts, commission rates, the
 * handling employee and ready-made text. Each field has one getter and one setter that return or
 * assign it directly, with no validation, defaults or derived values. The class declares no
 * constructor, so the implicit no-argument one leaves every field null. Nothing keeps related
 * fields consistent, so callers must set them together.
 */
package com.fentalio.club;

import java.math.BigDecimal;
import java.util.Date;

public class YogaMemberCard {
    /**
     * Every field uses a wrapper or reference type, so an unset value stays null rather than 0.
     * Unboxing such a null, as in int n = card.getRemainingTimes() on a fresh card, throws
     * NullPointerException.
     */
    private Long id;

    private String compId;

    private String compName;//店名

    private String custId;

    private Integer addType;

    private String operator;

    /**
     * createTime and gmtModified, like operator and modifyOperator, are set only by callers; no
     * setter stamps a time or operator on its own.
     */
    private Date createTime;

    private Date gmtModified;

    private String modifyOperator;

    /**
     * status, statusText and cardStatus are three separate fields, and setting one leaves the
     * others untouched, so a status code and its text can disagree unless the caller sets both.
     */
    private Integer status;

    private String statusText;

    private String remark;

    /**
     * memberId, memberName and memberPhone are stored side by side, and nothing here ties the name
     * or phone to the id.
     */
    private Long memberId;

    private String memberName;//买家姓名

    private String memberPhone;//买家手机号

    //任务单号
    private Long changOrderId;

    private Integer reserveStatus;

    //配置卡id
    private Long cardTypeId;

    //配置卡编码
    private String cardTypeCode;

    /**
     * category and categoryName are independent; changing the code does not update the name.
     */
    private Integer category;

    private String categoryName;//卡类型名称

    /**
     * effectiveAmount and effectiveUnit are stored separately, and nothing here turns them into a
     * date; effectiveStartTime and effectiveEndTime are set on their own.
     */
    private Integer effectiveAmount;

    private Integer effectiveUnit;

    private String message;

    /**
     * effectiveTimes, usageCount, remainingTimes and totalTimes are unrelated fields here; no
     * method works out the remaining count from the others, so a caller that updates one must
     * update the rest.
     */
    private Integer effectiveTimes;

    /**
     * 剩余次数
     */
    private Integer remainingTimes;

    private Integer placeholder;

    private Integer frequencyCategory;

    private Integer frequencyCount;

    /**
     * Money values use BigDecimal, which keeps decimal amounts exact. Compare them with compareTo,
     * since equals also checks scale and treats 10.0 and 10.00 as different.
     */
    private BigDecimal standardPrice;

    /**
     * amount, usageAmount, storeAmount, remainingAmount and totalAmount are set independently, and
     * the class does not check that any of them add up.
     */
    private BigDecimal amount;

    private BigDecimal usageAmount;

    private BigDecimal placeholderAmount;

    private BigDecimal storeAmount;


    private Integer activationCategory;

    private Integer promotion;

    private Integer projectLimit;

    /**
     * Each Date field holds the very object passed to its setter, and the getter returns that same
     * object, so mutating the Date afterwards also changes the card's value.
     */
    private Date handleTime;

    /**
     * Nothing here checks that effectiveEndTime falls after effectiveStartTime, or that
     * stopEndDate falls after stopBeginDate.
     */
    private Date effectiveStartTime;

    private Date effectiveEndTime;

    private Integer usageCount;

    //当前可用金额
    private BigDecimal remainingAmount;

    /**
     * 上次消费时间
     */
    private Date lastConsume;

    /**
     * 暂停开始日期
     */
    private Date stopBeginDate;

    /**
     * 暂停结束日期
     */
    private Date stopEndDate;

    private Integer cardStatus;

    //入卡总金额
    private BigDecimal totalAmount;

    //入卡总次数
    private Integer totalTimes;

    //小班提成
    private String miniClassRate;

    //私课提成
    private String persionalTrainingRate;

    //产品提成
    private String productRate;

    private Integer diffDate;

    /**
     * useVipPrice and vipPriceMap are set separately; nothing in the class reads one based on the
     * other.
     */
    private Integer useVipPrice;

    //VIP定价比例
    private String vipPriceMap;

    /**
     * employeeId, employeeCode and employeeName are three separate values for the employee, with
     * no consistency check between them.
     */
    private Long employeeId;

    private String employeeCode;

    private String employeeName;

    //转入转出金额
    private BigDecimal entryAmount;

    //转入转出次数
    private Integer entryTimes;

    /**
     * consumeStr, totalConsumeStr and remainStr hold ready text that is not derived from the
     * numeric fields, so changing usageCount or remainingAmount leaves them stale until a caller
     * resets them.
     */
    private String consumeStr;

    private String totalConsumeStr;

    private String remainStr;

    public Integer getReserveStatus() {
        return reserveStatus;
    }

    public void setReserveStatus(Integer reserveStatus) {
        this.reserveStatus = reserveStatus;
    }

    /**
     * isEnabled is declared here among the accessors rather than with the other fields; where a
     * field is declared has no effect on its use within the class.
     */
    private Integer isEnabled;

    /**
     * Because the getter is named getIsEnabled, JavaBeans-style tools see a property called
     * isEnabled, not enabled.
     */
    public Integer getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Integer isEnabled) {
        this.isEnabled = isEnabled;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getCardTypeId() {
        return cardTypeId;
    }

    public void setCardTypeId(Long cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public Integer getAddType() {
        return addType;
    }

    public void setAddType(Integer addType) {
        this.addType = addType;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getProjectLimit() {
        return projectLimit;
    }

    public void setProjectLimit(Integer projectLimit) {
        this.projectLimit = projectLimit;
    }

    public Integer getFrequencyCategory() {
        return frequencyCategory;
    }

    public void setFrequencyCategory(Integer frequencyCategory) {
        this.frequencyCategory = frequencyCategory;
    }

    public Integer getFrequencyCount() {
        return frequencyCount;
    }

    public void setFrequencyCount(Integer frequencyCount) {
        this.frequencyCount = frequencyCount;
    }

    public BigDecimal getStandardPrice() {
        return standardPrice;
    }

    public void setStandardPrice(BigDecimal standardPrice) {
        this.standardPrice = standardPrice;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getActivationCategory() {
        return activationCategory;
    }

    public void setActivationCategory(Integer activationCategory) {
        this.activationCategory = activationCategory;
    }

    public Integer getEffectiveAmount() {
        return effectiveAmount;
    }

    public void setEffectiveAmount(Integer effectiveAmount) {
        this.effectiveAmount = effectiveAmount;
    }

    public Integer getEffectiveUnit() {
        return effectiveUnit;
    }

    public void setEffectiveUnit(Integer effectiveUnit) {
        this.effectiveUnit = effectiveUnit;
    }

    public Integer getEffectiveTimes() {
        return effectiveTimes;
    }

    public void setEffectiveTimes(Integer effectiveTimes) {
        this.effectiveTimes = effectiveTimes;
    }

    public Integer getPromotion() {
        return promotion;
    }

    public void setPromotion(Integer promotion) {
        this.promotion = promotion;
    }

    public Date getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(Date handleTime) {
        this.handleTime = handleTime;
    }

    public Date getEffectiveStartTime() {
        return effectiveStartTime;
    }

    public void setEffectiveStartTime(Date effectiveStartTime) {
        this.effectiveStartTime = effectiveStartTime;
    }

    public Date getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public void setEffectiveEndTime(Date effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public Integer getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(Integer usageCount) {
        this.usageCount = usageCount;
    }

    public Integer getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(Integer placeholder) {
        this.placeholder = placeholder;
    }

    public Integer getRemainingTimes() {
        return remainingTimes;
    }

    public void setRemainingTimes(Integer remainingTimes) {
        this.remainingTimes = remainingTimes;
    }

    public Date getLastConsume() {
        return lastConsume;
    }

    public void setLastConsume(Date lastConsume) {
        this.lastConsume = lastConsume;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Date getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(Date gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getModifyOperator() {
        return modifyOperator;
    }

    public void setModifyOperator(String modifyOperator) {
        this.modifyOperator = modifyOperator;
    }

    public Long getChangOrderId() {
        return changOrderId;
    }

    public void setChangOrderId(Long changOrderId) {
        this.changOrderId = changOrderId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BigDecimal getStoreAmount() {
        return storeAmount;
    }

    public void setStoreAmount(BigDecimal storeAmount) {
        this.storeAmount = storeAmount;
    }

    public BigDecimal getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(BigDecimal remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public BigDecimal getPlaceholderAmount() {
        return placeholderAmount;
    }

    public void setPlaceholderAmount(BigDecimal placeholderAmount) {
        this.placeholderAmount = placeholderAmount;
    }

    public Date getStopBeginDate() {
        return stopBeginDate;
    }

    public void setStopBeginDate(Date stopBeginDate) {
        this.stopBeginDate = stopBeginDate;
    }

    public Date getStopEndDate() {
        return stopEndDate;
    }

    public void setStopEndDate(Date stopEndDate) {
        this.stopEndDate = stopEndDate;
    }

    public Integer getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(Integer cardStatus) {
        this.cardStatus = cardStatus;
    }

    public BigDecimal getUsageAmount() {
        return usageAmount;
    }

    public void setUsageAmount(BigDecimal usageAmount) {
        this.usageAmount = usageAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Integer getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(Integer totalTimes) {
        this.totalTimes = totalTimes;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    /**
     * The three commission rates are kept as Strings, so any arithmetic needs the caller to parse
     * them; no format is checked here.
     */
    public String getMiniClassRate() {
        return miniClassRate;
    }

    public void setMiniClassRate(String miniClassRate) {
        this.miniClassRate = miniClassRate;
    }

    public String getPersionalTrainingRate() {
        return persionalTrainingRate;
    }

    public void setPersionalTrainingRate(String persionalTrainingRate) {
        this.persionalTrainingRate = persionalTrainingRate;
    }

    public String getProductRate() {
        return productRate;
    }

    public void setProductRate(String productRate) {
        this.productRate = productRate;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * getCardName reads a field declared further down, which Java allows for any field within its
     * class.
     */
    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public Integer getDiffDate() {
        return diffDate;
    }

    public void setDiffDate(Integer diffDate) {
        this.diffDate = diffDate;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    /**
     * vipPriceMap is a plain String despite its name, so any parsing into a map is left to
     * callers.
     */
    public String getVipPriceMap() {
        return vipPriceMap;
    }

    public void setVipPriceMap(String vipPriceMap) {
        this.vipPriceMap = vipPriceMap;
    }

    public Integer getUseVipPrice() {
        return useVipPrice;
    }

    public void setUseVipPrice(Integer useVipPrice) {
        this.useVipPrice = useVipPrice;
    }

    /**
     * entryTimes and entryAmount are stored apart from the totals; setting them does not change
     * totalTimes or totalAmount.
     */
    public Integer getEntryTimes() {
        return entryTimes;
    }

    public void setEntryTimes(Integer entryTimes) {
        this.entryTimes = entryTimes;
    }

    public BigDecimal getEntryAmount() {
        return entryAmount;
    }

    public void setEntryAmount(BigDecimal entryAmount) {
        this.entryAmount = entryAmount;
    }

    public String getConsumeStr() {
        return consumeStr;
    }

    public void setConsumeStr(String consumeStr) {
        this.consumeStr = consumeStr;
    }

    public String getTotalConsumeStr() {
        return totalConsumeStr;
    }

    public void setTotalConsumeStr(String totalConsumeStr) {
        this.totalConsumeStr = totalConsumeStr;
    }

    private String cardName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getRemainStr() {
        return remainStr;
    }

    public void setRemainStr(String remainStr) {
        this.remainStr = remainStr;
    }
}

/*
 * One flat bean for every receipt and stock layout: header strings, a shop and a card object,
 * typed row lists and two in-memory images. No field is initialised, so each one stays null unless
 * its setter runs, and a printer reading it must null-check every list. Getters return the stored
 * reference itself and setters store the caller's object, so changing a returned list or Date
 * changes the bean.
 */
package com.fentalio.bean;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;
import java.util.List;

/**
 * A receipt as the page sends it (fastjson maps the JSON through the setters).
 * logoBitmap and signBitmap hold downloaded images: transient and not part of the JSON.
 */
public class BillPrint extends BaseBean {
    private String title;
    private String subTitle;
    /**
     * Stored as text; nothing in this class parses or validates it.
     */
    private String printIndex;
    /**
     * Text reference for the logo, separate from logoBitmap; setting one never updates the other,
     * so whoever loads the image must call setLogoBitmap.
     */
    private String printLogo;
    /**
     * Plain string entries in the order given; an empty list and a null list are both possible and
     * both are kept as they are.
     */
    private List<String> printImages;
    private String printThanking;
    private String tips;
    /**
     * Nested beans are held by reference; a receipt without a shop or card simply leaves them
     * null.
     */
    private Shop curShop;
    private Card card;
    private String billId;
    private String linkBillingId;
    /**
     * Text date kept apart from createTime; the two are never derived from each other here, so a
     * layout that prints one may show a value the other disagrees with.
     */
    private String creatDateText;
    private String dateText;
    /**
     * Date objects are mutable, and since the reference is stored as given, changing a returned
     * Date changes this bill too.
     */
    private Date createTime;
    private Date updateDate;
    private String userId;
    private String userName;
    private String userTypeText;
    /**
     * Top-level card number and type name, independent of card.getCardNo(); the class copies
     * neither into the other, so a layout must pick which one it prints.
     */
    private String cardNo;
    private String cardTypeName;
    private String storeTypeText;
    private String remark;
    private String settleRemark;
    private String payCodeUrl;
    private String creator;
    /**
     * Totals and amounts here and in the row beans are strings, so no rounding, currency handling
     * or arithmetic happens in these classes.
     */
    private String totalAmt;
    private List<ServiceInfo> serviceInfos;
    private List<ProductInfo> productInfos;
    private List<Course> courseList;
    /**
     * payList uses BillingPayWay rows, which add a remaining amount, while payDetails and
     * dailyPayList use PayWay rows with a type; the three lists are filled separately and never
     * merged.
     */
    private List<BillingPayWay> payList;
    /**
     * cardAccList holds plain Account rows and accList holds AccountEx rows with a change amount;
     * both may be set on the same bill without affecting each other.
     */
    private List<Account> cardAccList;
    /**
     * Shares the Course type with courseList, but the two lists are distinct fields and may
     * differ.
     */
    private List<Course> cardCourseList;
    private List<ComboNos> cardPackageList;
    private List<AccountEx> accList;
    private List<PayWay> payDetails;
    private List<SaleEmp> saleEmpList;
    private List<PayWay> dailyPayList;
    /**
     * The three StandardPrint sections are separate lists; a row with type "subTitle" inside any
     * of them opens a sub-section there.
     */
    private List<StandardPrint> topList;
    private List<StandardPrint> contentList;
    private List<StandardPrint> otherList;
    /**
     * headerList and footerList hold PrintItem rows directly, while subList holds PrintSub blocks
     * that each carry their own PrintItem list and column count.
     */
    private List<PrintItem> headerList;
    private List<PrintSub> subList;
    private List<PrintItem> footerList;
    /**
     * Stock-record fields, all plain strings; a sales receipt leaves them null.
     */
    private String stockType;
    private String stockId;
    private String stockDate;
    private String typeName;
    private String warehouseName;
    private String receiver;
    private String purchaser;
    /**
     * Same ProductInfo type as productInfos but a separate list, so filling one leaves the other
     * null.
     */
    private List<ProductInfo> stockProductList;
    /**
     * Both flags make fastjson skip the field in either direction, and transient also keeps it out
     * of Java serialization, so after parsing it stays null until setLogoBitmap is called.
     */
    @JSONField(serialize = false, deserialize = false)
    private transient Bitmap logoBitmap;
    /**
     * Same rule as logoBitmap: only setSignBitmap can fill it.
     */
    @JSONField(serialize = false, deserialize = false)
    private transient Bitmap signBitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPrintIndex() {
        return printIndex;
    }

    public void setPrintIndex(String printIndex) {
        this.printIndex = printIndex;
    }

    public String getPrintLogo() {
        return printLogo;
    }

    public void setPrintLogo(String printLogo) {
        this.printLogo = printLogo;
    }

    public List<String> getPrintImages() {
        return printImages;
    }

    public void setPrintImages(List<String> printImages) {
        this.printImages = printImages;
    }

    public String getPrintThanking() {
        return printThanking;
    }

    public void setPrintThanking(String printThanking) {
        this.printThanking = printThanking;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public Shop getCurShop() {
        return curShop;
    }

    public void setCurShop(Shop curShop) {
        this.curShop = curShop;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getLinkBillingId() {
        return linkBillingId;
    }

    public void setLinkBillingId(String linkBillingId) {
        this.linkBillingId = linkBillingId;
    }

    public String getCreatDateText() {
        return creatDateText;
    }

    public void setCreatDateText(String creatDateText) {
        this.creatDateText = creatDateText;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTypeText() {
        return userTypeText;
    }

    public void setUserTypeText(String userTypeText) {
        this.userTypeText = userTypeText;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public String getStoreTypeText() {
        return storeTypeText;
    }

    public void setStoreTypeText(String storeTypeText) {
        this.storeTypeText = storeTypeText;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSettleRemark() {
        return settleRemark;
    }

    public void setSettleRemark(String settleRemark) {
        this.settleRemark = settleRemark;
    }

    public String getPayCodeUrl() {
        return payCodeUrl;
    }

    public void setPayCodeUrl(String payCodeUrl) {
        this.payCodeUrl = payCodeUrl;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public List<ServiceInfo> getServiceInfos() {
        return serviceInfos;
    }

    public void setServiceInfos(List<ServiceInfo> serviceInfos) {
        this.serviceInfos = serviceInfos;
    }

    public List<ProductInfo> getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(List<ProductInfo> productInfos) {
        this.productInfos = productInfos;
    }

    public List<Course> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }

    public List<BillingPayWay> getPayList() {
        return payList;
    }

    public void setPayList(List<BillingPayWay> payList) {
        this.payList = payList;
    }

    public List<Account> getCardAccList() {
        return cardAccList;
    }

    public void setCardAccList(List<Account> cardAccList) {
        this.cardAccList = cardAccList;
    }

    public List<Course> getCardCourseList() {
        return cardCourseList;
    }

    public void setCardCourseList(List<Course> cardCourseList) {
        this.cardCourseList = cardCourseList;
    }

    public List<ComboNos> getCardPackageList() {
        return cardPackageList;
    }

    public void setCardPackageList(List<ComboNos> cardPackageList) {
        this.cardPackageList = cardPackageList;
    }

    public List<AccountEx> getAccList() {
        return accList;
    }

    public void setAccList(List<AccountEx> accList) {
        this.accList = accList;
    }

    public List<PayWay> getPayDetails() {
        return payDetails;
    }

    public void setPayDetails(List<PayWay> payDetails) {
        this.payDetails = payDetails;
    }

    public List<SaleEmp> getSaleEmpList() {
        return saleEmpList;
    }

    public void setSaleEmpList(List<SaleEmp> saleEmpList) {
        this.saleEmpList = saleEmpList;
    }

    public List<PayWay> getDailyPayList() {
        return dailyPayList;
    }

    public void setDailyPayList(List<PayWay> dailyPayList) {
        this.dailyPayList = dailyPayList;
    }

    public List<StandardPrint> getTopList() {
        return topList;
    }

    public void setTopList(List<StandardPrint> topList) {
        this.topList = topList;
    }

    public List<StandardPrint> getContentList() {
        return contentList;
    }

    public void setContentList(List<StandardPrint> contentList) {
        this.contentList = contentList;
    }

    public List<StandardPrint> getOtherList() {
        return otherList;
    }

    public void setOtherList(List<StandardPrint> otherList) {
        this.otherList = otherList;
    }

    public List<PrintItem> getHeaderList() {
        return headerList;
    }

    public void setHeaderList(List<PrintItem> headerList) {
        this.headerList = headerList;
    }

    public List<PrintSub> getSubList() {
        return subList;
    }

    public void setSubList(List<PrintSub> subList) {
        this.subList = subList;
    }

    public List<PrintItem> getFooterList() {
        return footerList;
    }

    public void setFooterList(List<PrintItem> footerList) {
        this.footerList = footerList;
    }

    public String getStockType() {
        return stockType;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getStockDate() {
        return stockDate;
    }

    public void setStockDate(String stockDate) {
        this.stockDate = stockDate;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPurchaser() {
        return purchaser;
    }

    public void setPurchaser(String purchaser) {
        this.purchaser = purchaser;
    }

    public List<ProductInfo> getStockProductList() {
        return stockProductList;
    }

    public void setStockProductList(List<ProductInfo> stockProductList) {
        this.stockProductList = stockProductList;
    }

    /**
     * Returns null until an image has been set.
     */
    public Bitmap getLogoBitmap() {
        return logoBitmap;
    }

    public void setLogoBitmap(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }

    public Bitmap getSignBitmap() {
        return signBitmap;
    }

    public void setSignBitmap(Bitmap signBitmap) {
        this.signBitmap = signBitmap;
    }
}

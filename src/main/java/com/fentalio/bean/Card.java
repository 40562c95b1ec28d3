/*
 * Fields start null and are filled only through setters; every value is a string stored as given,
 * and this class formats none of them.
 */
package com.fentalio.bean;

/**
 * The member card of a cash receipt (BillPrint.card).
 */
public class Card extends BaseBean {
    /**
     * Independent of BillPrint.cardNo; neither is copied into the other, so the two can disagree.
     */
    private String cardNo;
    private String userName;
    private String printCardType;
    private String printMobile;
    /**
     * Kept as text, unlike BillPrint.createTime, which is a Date; no date parsing happens here.
     */
    private String printEffDate;
    private String printRemark;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPrintCardType() {
        return printCardType;
    }

    public void setPrintCardType(String printCardType) {
        this.printCardType = printCardType;
    }

    public String getPrintMobile() {
        return printMobile;
    }

    public void setPrintMobile(String printMobile) {
        this.printMobile = printMobile;
    }

    public String getPrintEffDate() {
        return printEffDate;
    }

    public void setPrintEffDate(String printEffDate) {
        this.printEffDate = printEffDate;
    }

    public String getPrintRemark() {
        return printRemark;
    }

    public void setPrintRemark(String printRemark) {
        this.printRemark = printRemark;
    }
}

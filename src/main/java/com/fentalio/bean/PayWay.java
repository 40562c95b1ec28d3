/*
 * Payment line with method, type and amount, all strings; BillPrint keeps these in payDetails and
 * dailyPayList, and nothing here validates or sums them.
 */
package com.fentalio.bean;

public class PayWay extends BaseBean {
    private String payWay;
    private String payType;
    private String payAmt;

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }
}

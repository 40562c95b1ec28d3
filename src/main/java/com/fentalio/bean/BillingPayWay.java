/*
 * Payment row of a bill: method name, amount paid and amount left, all stored as strings, so any
 * check that paid plus remaining adds up is left to the reader.
 */
package com.fentalio.bean;

public class BillingPayWay extends BaseBean {
    private String payCodeName;
    private String payAmt;
    private String remainAmt;

    public String getPayCodeName() {
        return payCodeName;
    }

    public void setPayCodeName(String payCodeName) {
        this.payCodeName = payCodeName;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public String getRemainAmt() {
        return remainAmt;
    }

    public void setRemainAmt(String remainAmt) {
        this.remainAmt = remainAmt;
    }
}

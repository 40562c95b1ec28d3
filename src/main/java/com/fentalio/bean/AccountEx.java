package com.fentalio.bean;

/**
 * An account row of a card sale or top-up: the change amount besides name and balance.
 */
public class AccountEx extends Account {
    private String addAmt;

    public String getAddAmt() {
        return addAmt;
    }

    public void setAddAmt(String addAmt) {
        this.addAmt = addAmt;
    }
}

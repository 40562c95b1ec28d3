/*
 * Receipt account row whose name and balance are kept as strings exactly as set, so nothing here
 * parses or sums them.
 */
package com.fentalio.bean;

public class Account extends BaseBean {
    private String name;
    private String balance;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}

package com.fentalio.pos.bean;

import java.util.List;

/**
 * The bill of a software renewal as the page sends it.
 */
public class Bill {
    private String totalAmount;
    private String billDesc;
    private List<Goods> goods;

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getBillDesc() {
        return billDesc;
    }

    public void setBillDesc(String billDesc) {
        this.billDesc = billDesc;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }
}

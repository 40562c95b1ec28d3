/*
 * Product line used both for sales (BillPrint.productInfos) and stock records (stockProductList).
 * Every value, prices and quantities included, is a string kept as received, so totalPrice is
 * whatever the sender put rather than price times quantity.
 */
package com.fentalio.bean;

public class ProductInfo extends BaseBean {
    private String productName;
    private String standPrice;
    private String price;
    /**
     * quantity and count are separate fields; setting one leaves the other untouched, so a layout
     * must choose which to print.
     */
    private String quantity;
    /**
     * disText and priceText are text forms stored beside the raw price fields and never computed
     * from them.
     */
    private String disText;
    private String priceText;
    private String totalPrice;
    private String count;
    private String unitStr;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getStandPrice() {
        return standPrice;
    }

    public void setStandPrice(String standPrice) {
        this.standPrice = standPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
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

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUnitStr() {
        return unitStr;
    }

    public void setUnitStr(String unitStr) {
        this.unitStr = unitStr;
    }
}

/*
 * Seller row of a receipt: name and scale, both strings kept unparsed, listed in
 * BillPrint.saleEmpList.
 */
package com.fentalio.bean;

public class SaleEmp extends BaseBean {
    private String sellerName;
    private String scale;

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }
}

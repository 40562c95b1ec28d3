package com.fentalio.qt8;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * A qt8 receipt as the page sends it; logoBitmap is the downloaded shop logo, not part of the JSON.
 */
public class BillPrint8 {
    private String shopName;
    private String shopLogo;
    private String printTitle;
    private List<String> headerList;
    private List<BillPrint8GroupItem> contentList;
    private List<String> footerList;
    @JSONField(serialize = false, deserialize = false)
    private transient Bitmap logoBitmap;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getPrintTitle() {
        return printTitle;
    }

    public void setPrintTitle(String printTitle) {
        this.printTitle = printTitle;
    }

    public List<String> getHeaderList() {
        return headerList;
    }

    public void setHeaderList(List<String> headerList) {
        this.headerList = headerList;
    }

    public List<BillPrint8GroupItem> getContentList() {
        return contentList;
    }

    public void setContentList(List<BillPrint8GroupItem> contentList) {
        this.contentList = contentList;
    }

    public List<String> getFooterList() {
        return footerList;
    }

    public void setFooterList(List<String> footerList) {
        this.footerList = footerList;
    }

    public Bitmap getLogoBitmap() {
        return logoBitmap;
    }

    public void setLogoBitmap(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }
}

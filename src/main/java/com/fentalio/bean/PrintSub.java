/*
 * Groups PrintItem rows under a subtitle. rowNum is an int, so it reads 0 when never set, and
 * nothing here checks it against the list or guards against a null list.
 */
package com.fentalio.bean;

import java.util.List;

/**
 * A block of rows under a subtitle, printed in rowNum columns.
 */
public class PrintSub extends BaseBean {
    private String subTitle;
    private int rowNum;
    private List<PrintItem> list;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public List<PrintItem> getList() {
        return list;
    }

    public void setList(List<PrintItem> list) {
        this.list = list;
    }
}

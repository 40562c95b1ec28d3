package com.fentalio.qt8;

import java.util.List;
import java.util.Map;

/**
 * A group of a qt8 receipt: title, column keys and the rows (maps from key to cell text).
 */
public class BillPrint8GroupItem {
    private String title;
    private List<BillPrint8Key> keys;
    private List<Map<String, String>> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BillPrint8Key> getKeys() {
        return keys;
    }

    public void setKeys(List<BillPrint8Key> keys) {
        this.keys = keys;
    }

    public List<Map<String, String>> getList() {
        return list;
    }

    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }
}

package com.fentalio.qt8;

/**
 * A column of a qt8 group: the row-map key, its label and its flex weight (width share).
 */
public class BillPrint8Key {
    private String key;
    private String label;
    private String flex;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFlex() {
        return flex;
    }

    public void setFlex(String flex) {
        this.flex = flex;
    }
}

package com.fentalio.bean;

/**
 * One name/value line of a standard receipt; type "subTitle" starts a sub-section.
 */
public class StandardPrint extends BaseBean {
    private String type;
    private String name;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

/*
 * A mutable string key/value pair; the no-argument constructor leaves both fields null until the
 * setters fill them, and nothing checks for an empty or null key.
 */
package com.dorsaza.tms.app.param;

/**
 * One TMS parameter: key and value.
 */
public class ParamModel {
    private String key;
    private String value;

    public ParamModel() {
    }

    public ParamModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

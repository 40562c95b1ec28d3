/*
 * Paired printer entry: DialogSelectDevice shows name and address in each row and passes the
 * tapped row's address to its listener; type is not read there.
 */
package com.fentalio.bean;

public class Device extends BaseBean {
    private String name;
    private String address;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

package com.selnelor.redfox.bean;

import java.io.Serializable;

/**
 * One gimbal payload type the gimbal can be set to: its name and the order byte sent with
 * command 0x11.
 */
public class DeviceTypeMode implements Serializable {
    /**
     * Both fields are serialized; renaming them changes the serialized form.
     */
    private String name;
    private int order;

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public String toString() {
        return "DeviceTypeMode{name='" + name + "', order=" + order + "}";
    }
}

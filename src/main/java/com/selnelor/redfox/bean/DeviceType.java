package com.selnelor.redfox.bean;

import java.util.ArrayList;

/**
 * A group of gimbal payload types under one title.
 */
public class DeviceType {
    private String type;
    private ArrayList<DeviceTypeMode> arrayList;

    public String getType() {
        return type;
    }

    /**
     * Returns the list itself, so changes to it change this group.
     */
    public ArrayList<DeviceTypeMode> getArrayList() {
        return arrayList;
    }
}

/*
 * Wraps a list of device MAC address strings behind a getter and setter; the setter stores the
 * given list itself and does not copy it.
 */
package com.selnelor.redfox.bean;

import java.util.ArrayList;

public class DeviceMac {
    private ArrayList<String> deviceMac;

    public ArrayList<String> getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(ArrayList<String> deviceMac) {
        this.deviceMac = deviceMac;
    }

    @Override
    public String toString() {
        return "DeviceMac{" +
                "deviceMac=" + deviceMac +
                '}';
    }
}

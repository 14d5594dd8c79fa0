/*
 * Holds the MAC and IP address strings of one hotspot device in public fields.
 */
package com.selnelor.redfox.bean;

public class HotPointDevice {
    public String mac;
    public String ip;

    @Override
    public String toString() {
        return "HotPointDevice{" +
                "ip='" + ip + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }
}

/*
 * Holds a device's descriptive attributes in package-private fields with plain getters and
 * setters. The software version string is also split into a display name and an integer build
 * code.
 */
package com.selnelor.redfox.bean;

public class DeviceAttr {
    String name;
    String serialnum;
    int type;
    int networkstatus;
    /**
     * Expected to end in ".<integer>", the form both version helpers rely on.
     */
    String softversion;
    String hardversion;
    String startdate;
    int runtimes;
    int model;
    int timeout;

    @Override
    public String toString() {
        return "DeviceAttr{" +
                "name='" + name + '\'' +
                ", serialnum='" + serialnum + '\'' +
                ", type=" + type +
                ", networkstatus=" + networkstatus +
                ", softversion='" + softversion + '\'' +
                ", hardversion='" + hardversion + '\'' +
                ", startdate='" + startdate + '\'' +
                ", runtimes=" + runtimes +
                ", model=" + model +
                ", timeout=" + timeout +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerialnum() {
        return serialnum;
    }

    public void setSerialnum(String serialnum) {
        this.serialnum = serialnum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNetworkstatus() {
        return networkstatus;
    }

    public void setNetworkstatus(int networkstatus) {
        this.networkstatus = networkstatus;
    }

    public String getSoftversion() {
        return softversion;
    }

    public void setSoftversion(String softversion) {
        this.softversion = softversion;
    }

    public String getHardversion() {
        return hardversion;
    }

    public void setHardversion(String hardversion) {
        this.hardversion = hardversion;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public int getRuntimes() {
        return runtimes;
    }

    public void setRuntimes(int runtimes) {
        this.runtimes = runtimes;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getSoftVersionName() {
        if (softversion != null) {
            return softversion.substring(0, softversion.lastIndexOf("."));
        }
        return "";
    }

    public int getSoftVersionCode() {
        if (softversion != null) {
            return Integer.parseInt(softversion.substring(softversion.lastIndexOf(".") + 1, softversion.length()));
        }
        return -1;
    }
}

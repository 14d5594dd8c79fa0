/*
 * Holds SD card status, free and total space, and partition count, all kept as strings exactly as
 * received, with no numeric parsing. The fields are public and also have getters and setters, so
 * either route reads and writes the same values.
 */
package com.selnelor.redfox.bean;

public class FormatSDcard {

    public String sdstatus;
    /**
     * Stored as text, so callers must parse it before comparing or calculating sizes.
     */
    public String sdfreespace;
    public String sdtotalspace;
    public String partitionnum;

    public String getSdstatus() {
        return sdstatus;
    }

    public void setSdstatus(String sdstatus) {
        this.sdstatus = sdstatus;
    }

    public String getSdfreespace() {
        return sdfreespace;
    }

    public void setSdfreespace(String sdfreespace) {
        this.sdfreespace = sdfreespace;
    }

    public String getSdtotalspace() {
        return sdtotalspace;
    }

    public void setSdtotalspace(String sdtotalspace) {
        this.sdtotalspace = sdtotalspace;
    }

    public String getPartitionnum() {
        return partitionnum;
    }

    public void setPartitionnum(String partitionnum) {
        this.partitionnum = partitionnum;
    }

    @Override
    public String toString() {
        return "FormatSDcard{" +
                "sdstatus='" + sdstatus + '\'' +
                ", sdfreespace='" + sdfreespace + '\'' +
                ", sdtotalspace='" + sdtotalspace + '\'' +
                ", partitionnum='" + partitionnum + '\'' +
                '}';
    }
}

/*
 * Stores the gimbal firmware version as an integer code and a display name, with the last update
 * check date, using the same layout as the camera version class.
 */
package com.selnelor.redfox.bean;

import java.util.Date;

public class GimbalFirmwareVersion {
    private int gimbalVersionCode;
    /**
     * The display name sits beside the integer code; the two are set separately and nothing here
     * keeps them consistent.
     */
    private String gimbalVersionName;
    private Date checkDate; //最后检测更新时间


    public int getGimbalVersionCode() {
        return gimbalVersionCode;
    }

    public void setGimbalVersionCode(int gimbalVersionCode) {
        this.gimbalVersionCode = gimbalVersionCode;
    }

    public String getGimbalVersionName() {
        return gimbalVersionName;
    }

    public void setGimbalVersionName(String gimbalVersionName) {
        this.gimbalVersionName = gimbalVersionName;
    }

    public Date getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(Date checkDate) {
        this.checkDate = checkDate;
    }

    @Override
    public String toString() {
        return "GimbalFirmwareVersion{" +
                "gimbalVersionCode=" + gimbalVersionCode +
                ", gimbalVersionName='" + gimbalVersionName + '\'' +
                ", checkDate=" + checkDate +
                '}';
    }
}

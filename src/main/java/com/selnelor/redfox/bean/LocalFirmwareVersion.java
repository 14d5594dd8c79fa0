/*
 * Holds the gimbal and camera firmware versions, each as a numeric code and a name, plus the date
 * they were checked. All fields are private and reached through getters and setters, and toString
 * prints every one.
 */
package com.selnelor.redfox.bean;

import java.util.Date;

public class LocalFirmwareVersion {

    /**
     * The constructor assigns nothing, so both codes stay 0 and the names and checkDate stay null
     * until set.
     */
    private int gimbalVersionCode;
    private int cameraVersionCode;
    private String gimbalVersionName;
    private String cameraVersionName;
    private Date checkDate;

    public LocalFirmwareVersion() {
    }

    @Override
    public String toString() {
        // Null names print as 'null' inside the quotes, so a fresh instance gives
        // gimbalVersionCode=0, cameraVersionCode=0, gimbalVersionName='null',
        // cameraVersionName='null', checkDate=null.
        return "LocalFirmwareVersion{" +
                "gimbalVersionCode=" + gimbalVersionCode +
                ", cameraVersionCode=" + cameraVersionCode +
                ", gimbalVersionName='" + gimbalVersionName + '\'' +
                ", cameraVersionName='" + cameraVersionName + '\'' +
                ", checkDate=" + checkDate +
                '}';
    }

    public int getGimbalVersionCode() {
        return gimbalVersionCode;
    }

    public void setGimbalVersionCode(int gimbalVersionCode) {
        this.gimbalVersionCode = gimbalVersionCode;
    }

    public int getCameraVersionCode() {
        return cameraVersionCode;
    }

    public void setCameraVersionCode(int cameraVersionCode) {
        this.cameraVersionCode = cameraVersionCode;
    }

    public String getGimbalVersionName() {
        return gimbalVersionName;
    }

    public void setGimbalVersionName(String gimbalVersionName) {
        this.gimbalVersionName = gimbalVersionName;
    }

    public String getCameraVersionName() {
        return cameraVersionName;
    }

    public void setCameraVersionName(String cameraVersionName) {
        this.cameraVersionName = cameraVersionName;
    }

    public Date getCheckDate() {
        return checkDate;
    }

    /**
     * The Date reference is stored as passed, so later changes to that object show through
     * getCheckDate.
     */
    public void setCheckDate(Date checkDate) {
        this.checkDate = checkDate;
    }
}

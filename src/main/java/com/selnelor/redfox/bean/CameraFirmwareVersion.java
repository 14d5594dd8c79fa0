package com.selnelor.redfox.bean;

import java.util.Date;

/**
 * Stores a camera firmware version as an integer code and a display name, plus the date of the
 * last update check, behind plain getters and setters.
 */
public class CameraFirmwareVersion {
    private int cameraVersionCode;
    private String cameraVersionName;
    private Date checkDate; //最后检测更新时间

    @Override
    public String toString() {
        // The printed label is LocalCameraFirmwareVersion rather than the class name, so log
        // searches must look for that text.
        return "LocalCameraFirmwareVersion{" +
                "cameraVersionCode=" + cameraVersionCode +
                ", cameraVersionName='" + cameraVersionName + '\'' +
                ", checkDate=" + checkDate +
                '}';
    }

    public int getCameraVersionCode() {
        return cameraVersionCode;
    }

    public void setCameraVersionCode(int cameraVersionCode) {
        this.cameraVersionCode = cameraVersionCode;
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

    public void setCheckDate(Date checkDate) {
        this.checkDate = checkDate;
    }
}

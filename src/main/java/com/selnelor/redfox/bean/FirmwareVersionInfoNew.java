package com.selnelor.redfox.bean;

import java.io.Serializable;

/**
 * One firmware of the firmware lists: type 1 is the camera's, 3 the gimbal's.
 */
public class FirmwareVersionInfoNew implements Serializable {
    /**
     * 1 is the camera's firmware and 3 the gimbal's; no other value is named here.
     */
    private int type;
    private int versionCode;
    public String fileName;
    public String detailZH;
    public String detailEN;

    public int getType() {
        return type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDetailEN() {
        return detailEN;
    }
}

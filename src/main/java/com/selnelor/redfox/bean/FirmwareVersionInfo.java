package com.selnelor.redfox.bean;

/**
 * A camera or gimbal firmware from check-firmware-update.php: file, its address, version code
 * and the change notes line by line.
 */
public class FirmwareVersionInfo {
    private String fileName;
    private String fileUrl;
    private int versionCode;
    private String[] updateDetailZH;

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Returns the array itself, one note per line; changes through it change this object. Null
     * until set.
     */
    public String[] getUpdateDetailZH() {
        return updateDetailZH;
    }
}

package com.selnelor.redfox.bean;

/**
 * The phone gimbal's latest firmware as gb_version.php answers it: version, file name and the
 * change notes in Chinese and English.
 */
public class FirmwareVersion {
    private String versionName;
    private String fileName;
    private String zh;
    private String en;

    public String getVersionName() {
        return versionName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Each getter returns its field unchanged, so either language's notes can be null.
     */
    public String getZh() {
        return zh;
    }

    public String getEn() {
        return en;
    }
}

package com.selnelor.redfox.bean;

/**
 * An on/off reply of the camera (getflip, getdis, getautoflip, getbitrate): `var enable="1";`.
 */
public class Enable {
    private String enable;

    /**
     * "1" is on; "0", an empty or a missing value is off.
     */
    public boolean isEnable() {
        // Trimmed first, so " 1 " counts as on; "true" or "2" count as off.
        return enable != null && "1".equals(enable.trim());
    }

    @Override
    public String toString() {
        return "Enable{enable='" + enable + "'}";
    }
}

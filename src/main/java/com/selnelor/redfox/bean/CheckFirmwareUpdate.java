/*
 * Pairs the version info for the camera and for the gimbal, as the existing field comments mark.
 */
package com.selnelor.redfox.bean;

public class CheckFirmwareUpdate {
    //相机
    public FirmwareVersionInfo cameraFirmware;
    //电机
    public FirmwareVersionInfo gimbalFirmware;

    @Override
    public String toString() {
        // Both fields must be non-null before this runs, since it calls toString on each.
        return "CheckFirmwareUpdate{" +
                "cameraFirmware=" + cameraFirmware.toString() +
                ", gimbalFirmware=" + gimbalFirmware.toString() +
                '}';
    }
}

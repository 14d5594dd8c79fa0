/*
 * Pairs camera and gimbal firmware entries of the newer info type.
 */
package com.selnelor.redfox.bean;

public class FirmwareUpgrade {
    public FirmwareVersionInfoNew cameraFirmware;
    public FirmwareVersionInfoNew gimbalFirmware;

    @Override
    public String toString() {
        // Both fields must be non-null here, and the printed label is CheckFirmwareUpdate rather
        // than this class name.
        return "CheckFirmwareUpdate{" +
                "cameraFirmware=" + cameraFirmware.toString() +
                ", gimbalFirmware=" + gimbalFirmware.toString() +
                '}';
    }
}

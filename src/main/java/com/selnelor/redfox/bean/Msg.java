package com.selnelor.redfox.bean;

/**
 * The texts of the camera's event codes (the event field of a CameraStateMsg), indexed by code:
 * 0 is no event and 16 is never shown.
 */
public class Msg {
    /**
     * Index by event code; the empty entries (0 and 16) mean show nothing. There are 19 entries,
     * so check the code is below 19 before indexing.
     */
    public static final String[] aEventRes = {
            "",
            "SD card inserted",
            "SD card removed",
            "SD card full",
            "SD card error",
            "Battery low",
            "Battery too low, the camera will power off",
            "Charging",
            "Charging stopped",
            "Recording started",
            "Recording stopped",
            "Photo saved",
            "Not enough space to record",
            "Not enough space to take photos",
            "File saved",
            "Camera too hot",
            "",
            "Camera busy",
            "Operation failed"
    };
}

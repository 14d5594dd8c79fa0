package com.selnelor.redfox.utils;

/**
 * Fixed gimbal messages and the camera's Wi-Fi.
 */
public class Constants {
    /**
     * BSSID prefixes of the camera's access point. The maker's prefixes are not in the source; this
     * is the address block set aside for documentation (RFC 7042, 00-00-5E-00-53-xx), and the
     * server's device-mac list (saved as device.mac) adds the real ones.
     */
    public static final String[] REDFOX_WIFI_MAC = {"00:00:5e:00:53"};

    /** Asks the gimbal for its battery voltage (answer 0x1A, value volts x 10). */
    public static final byte[] READ_BATTERY_INFO = CMDUtils.getCMD((byte) 0x1A, (byte) 0x00);

    /**
     * "Are you there?" before a firmware update, in the order of the gimbal's online report
     * (length, then command 0xF2, as FormatUtils.onlineCheckFrame builds it); the gimbal answers with
     * 'C', '~' or its online report 42 54 06 F3.
     */
    public static final byte[] ONLINE_CHECK_MESSAGE = FormatUtils.onlineCheckFrame();

    /** Puts the gimbal into firmware update (command 0x20, the one that reports 3 when done). */
    public static final byte[] FIRMWARE_UPDATE_MESSAGE = CMDUtils.getCMD((byte) 0x20, (byte) 0x01);
}

/*
 * Collects, as string constants, the addresses used for the camera's CGI scripts on the local
 * network, two RTSP preview streams, and the web service and document addresses under two server
 * roots. Most camera constants are built by joining URL_HEAD with a script name, so changing
 * IP_ADDRESS, CGI_PATH or CHIP_VERSION moves all of them together. Constants holding %d or %s
 * placeholders must go through String.format, with arguments in placeholder order, before they are
 * requested. Because each value is a static final concatenation of literals, it is a compile-time
 * constant that gets inlined into callers, so callers must be recompiled after an edit.
 */
package com.selnelor.redfox.http;

/**
 * HTTP URLs.
 */
public class HttpURL {
    /**
     * No address in this class is built from these ints; IP_ADDRESS_9876 writes its port into its
     * own literal.
     */
    public static final int PORT_8000 = 8000;
    public static final int PORT_9876 = 9876;
    public static final String IP = "192.168.0.1";
    /**
     * The trailing slash lets CGI_PATH and CHIP_VERSION be appended directly, and URL_HEAD relies
     * on it.
     */
    public static final String IP_ADDRESS = "http://192.168.0.1/";
    public static final String IP_ADDRESS_9876 = "http://10.98.32.1:9876";

    /**
     * Both path segments end with a slash, so URL_HEAD joins base, directory and this segment with
     * no doubled or missing separators.
     */
    public static final String CHIP_VERSION = "hi3510/";
    public static final String CGI_PATH = "cgi-bin/";
    /**
     * Prefix for the camera script constants below, ending in a slash so a script name such as
     * "restart.cgi" can follow it directly.
     */
    public static final String URL_HEAD = IP_ADDRESS + CGI_PATH + CHIP_VERSION;

    public static final String UPLOAD_FIRMWARE = URL_HEAD + "fileupload.cgi";
    public static final String UPGRADE_FIRMWARE = URL_HEAD + "upgrade.cgi";
    /**
     * The one %s is filled by String.format with the client's IP, which lands after "&-ip=";
     * UNREGISTER_CLIENT takes the same single argument.
     */
    public static final String REGISTER_CLIENT = URL_HEAD
            + "client.cgi?&-operation=register&-ip=%s";
    public static final String UNREGISTER_CLIENT = URL_HEAD
            + "client.cgi?&-operation=unregister&-ip=%s";
    public static final String GET_DEVICE_ATTR = URL_HEAD + "getdeviceattr.cgi";
    /**
     * Most getters from here end in a bare "?" and have no placeholders, so they can be requested
     * as they stand, without String.format.
     */
    public static final String GET_SD_STATE = URL_HEAD + "getsdstate.cgi?";
    public static final String GET_BATTERY_CAPACITY = URL_HEAD
            + "getbatterycapacity.cgi?";
    public static final String GET_VIDEO_INFO = URL_HEAD + "getvideoinfo.cgi";
    public static final String GET_DEVICE_CAPABILITIES = URL_HEAD
            + "getdevcapabilities.cgi?";
    public static final String GET_WIFI_CHANNEL = URL_HEAD + "getwifichannel.cgi?";
    public static final String GET_LED_STATE = URL_HEAD + "getledstate.cgi?";
    /**
     * Ends with "&-name=" and has no placeholder, so the file name is concatenated onto the end
     * rather than passed to String.format.
     */
    public static final String GET_FILE_INFO = URL_HEAD
            + "getfileinfo.cgi?&-name=";
    public static final String GET_WORK_MODE = URL_HEAD + "getworkmode.cgi?";
    public static final String GET_TIME_OSD = URL_HEAD + "gettimeosd.cgi?";
    public static final String GET_SPOT_METER = URL_HEAD + "getspotmeter.cgi?";
    public static final String GET_BOOT_ACTION = URL_HEAD + "getbootaction.cgi?";
    public static final String GET_SCREEN_BRIGHTNESS = URL_HEAD
            + "getscreenbrightness.cgi?";
    public static final String GET_SCREEN_AUTO_SLEEP = URL_HEAD
            + "getscreenautosleep.cgi?";
    public static final String GET_AUTO_SHUTDOWN = URL_HEAD + "getautoshutdown.cgi?";
    public static final String GET_RECORD_TIMERLAPSE = URL_HEAD
            + "getrecordtimelapse.cgi?";
    public static final String GET_AUTO_FLIP = URL_HEAD + "getautoflip.cgi?";
    public static final String GET_IMAGE_FLIP = URL_HEAD + "getflip.cgi?";
    /**
     * Two %d placeholders, filled in order with work mode and then type. For example,
     * String.format(GET_WORK_MODE_CAPABILITY, 1, 2) ends in
     * "getcapability.cgi?&-workmode=1&-type=2"; GET_WORK_MODE_PARAMETER takes the same pair.
     */
    public static final String GET_WORK_MODE_CAPABILITY = URL_HEAD
            + "getcapability.cgi?&-workmode=%d&-type=%d";
    public static final String GET_WORK_MODE_PARAMETER = URL_HEAD
            + "getparameter.cgi?&-workmode=%d&-type=%d";
    public static final String GET_TIMER_INFO = URL_HEAD + "gettimerinfo.cgi?";
    public static final String GET_TIMELAPSE_INFO = URL_HEAD
            + "gettimelapseinfo.cgi?";
    public static final String GET_VIDEO_ENCODE = URL_HEAD
            + "getvencencode.cgi?";
    /**
     * Resolves to the same address as GET_BITRATE on the next line.
     */
    public static final String GET_VIDEO_DATARATE = URL_HEAD + "getbitrate.cgi?";
    public static final String GET_BITRATE = URL_HEAD + "getbitrate.cgi?";
    public static final String GET_AUDIO_ENCODE = URL_HEAD + "getaudioencode.cgi?";
    public static final String GET_DIS = URL_HEAD + "getdis.cgi?";
    public static final String GET_VIDEO_NORM = URL_HEAD + "getvideonorm.cgi?";
    /**
     * Same address as GET_IMAGE_FLIP above.
     */
    public static final String GET_FLIP = URL_HEAD + "getflip.cgi?";
    public static final String GET_VIEW_FIELD = URL_HEAD + "getviewfield.cgi?";
    public static final String GET_BUZZER = URL_HEAD + "getbuzzer.cgi?";
    public static final String GET_LOOP_RECORD = URL_HEAD + "getlooprecord.cgi?";
    public static final String GET_BURST_INFO = URL_HEAD + "getburstinfo.cgi?";

    public static final String SET_RESTART = URL_HEAD + "restart.cgi";
    public static final String SET_WIFI = URL_HEAD + "setwifi.cgi?";
    public static final String SET_WIFI_TO_STA = URL_HEAD + "setwifista.cgi?&-ssid=&-key=";
    public static final String SET_WIFI_TO_AP = URL_HEAD + "setwifista.cgi?";
    public static final String SET_POWER_OFF = URL_HEAD + "setpoweroff.cgi";
    /**
     * Six zero-padded integer fields: year to four digits, then month, day, hour, minute and
     * second to two digits each. They are joined with no separators into fourteen digits, so a
     * month of 3 becomes "03". A non-integer argument makes String.format throw.
     */
    public static final String SET_SYSTEM_TIME = URL_HEAD +
            "setsystime.cgi?&-time=%04d%02d%02d%02d%02d%02d";
    public static final String SET_WIFI_CHANNEL = URL_HEAD
            + "setwifichannel.cgi?&-wifichannel=%d";
    public static final String SET_LED_STATE = URL_HEAD + "setledstate.cgi?&-enable=%d";
    /**
     * A complete command with its arguments fixed in the string, so it needs no formatting.
     */
    public static final String FORMAT_SDCARD = URL_HEAD
            + "sdcommand.cgi?-format&-partition=1";
    public static final String SET_WORK_MODE = URL_HEAD + "setworkmode.cgi?&-workmode=%d?";
    public static final String SET_TIME_OSD = URL_HEAD
            + "settimeosd.cgi?&-enable=%d";
    public static final String SET_SPOT_METER = URL_HEAD
            + "setspotmeter.cgi?&-enable=%d";
    public static final String SET_BOOT_ACTION = URL_HEAD + "setbootaction.cgi?&-action=%s";
    public static final String SET_SCREEN_BRIGHTNESS = URL_HEAD
            + "setscreenbrightness.cgi?&-brightness=%d";
    public static final String SET_SCREEN_AUTO_SLEEP = URL_HEAD
            + "setscreenautosleep.cgi?&-time=%d";
    public static final String SET_AUTO_SHUTDOWN = URL_HEAD + "setautoshutdown.cgi?&-time=%d";
    public static final String SET_RECORD_TIMELAPSE = URL_HEAD
            + "setrecordtimelapse.cgi?&-time=%d";
    /**
     * These on/off pairs fix the flag inside the string, while SET_FLIP below passes it as a %d
     * argument to the same setflip script.
     */
    public static final String SET_AUTO_FLIP_ON = URL_HEAD + "setautoflip.cgi?&-enable=1?";
    public static final String SET_AUTO_FLIP_OFF = URL_HEAD + "setautoflip.cgi?&-enable=0?";
    public static final String SET_IMAGE_FLIP_ON = URL_HEAD + "setflip.cgi?&-enable=1?";
    public static final String SET_IMAGE_FLIP_OFF = URL_HEAD + "setflip.cgi?&-enable=0?";
    /**
     * Placeholders in order are work mode (%d), type (%d) and value (%s). String.format does no
     * URL encoding, so a value containing spaces or '&' goes into the query unchanged.
     */
    public static final String SET_WORK_MODE_PARAMETER = URL_HEAD
            + "setparameter.cgi?&-workmode=%d&-type=%d&-value=%s";
    public static final String SET_TIMER_INFO = URL_HEAD + "settimerinfo.cgi?&-time=%d";
    public static final String SET_TIMELAPSE_INFO = URL_HEAD
            + "settimelapseinfo.cgi?&-time=%d";
    /**
     * The resolution is inserted as text (%s) and the frame rate as an integer (%d), in that
     * order.
     */
    public static final String SET_VIDEO_INFO = URL_HEAD
            + "setvideoinfo.cgi?&-resolution=%s&-fps=%d";
    public static final String SET_VIDEO_ENCODE_H264 = URL_HEAD
            + "setvencencode.cgi?&-encode=0?";
    public static final String SET_VIDEO_ENCODE_H265 = URL_HEAD
            + "setvencencode.cgi?&-encode=1?";
    /**
     * Both rate presets call setbitrate with an -enable flag of 0 or 1, whereas SET_BITRATE passes
     * a numeric -bitrate to the same script.
     */
    public static final String SET_VIDEO_DATARATE_60 = URL_HEAD
            + "setbitrate.cgi?&-enable=0?";
    public static final String SET_VIDEO_DATARATE_100 = URL_HEAD
            + "setbitrate.cgi?&-enable=1?";
    public static final String SET_BITRATE = URL_HEAD + "setbitrate.cgi?&-bitrate=%d";
    public static final String SET_AUDIO_ENCODE = URL_HEAD
            + "setaudioencode.cgi?&-enable=%d";
    public static final String SET_DIS_ON = URL_HEAD + "setdis.cgi?&-enable=1?";
    public static final String SET_DIS_OFF = URL_HEAD + "setdis.cgi?&-enable=0?";
    public static final String SET_VIDEO_NORM = URL_HEAD + "setvideonorm.cgi?&-videonorm=%s";
    public static final String SET_FLIP = URL_HEAD + "setflip.cgi?&-enable=%d";
    public static final String SET_VIEW_FIELD = URL_HEAD + "setviewfield.cgi?&-fov=%d";
    public static final String SET_BUZZER = URL_HEAD + "setbuzzer.cgi?&-enable=%d";
    public static final String SET_LOOP_RECORD = URL_HEAD + "setlooprecord.cgi?&-enable=%d";
    /**
     * Two %d arguments in order: time, then count.
     */
    public static final String SET_BURST_INFO = URL_HEAD + "setburstinfo.cgi?&-time=%d&-count=%d";

    /**
     * The preview streams are written out in full, so they do not follow changes to IP_ADDRESS.
     */
    public static final String VIDEO_NORMAL_PREVIEW_URL = "rtsp://192.168.0.1:554/livestream/12";
    public static final String VIDEO_TIMELAPSE_PREVIEW_URL = "rtsp://192.168.0.1:554/livestream/13";

    /**
     * Written out in full rather than built from URL_HEAD, so it does not follow changes to
     * IP_ADDRESS, CGI_PATH or CHIP_VERSION.
     */
    public static final String FACTORY_RESET = "http://192.168.0.1/cgi-bin/hi3510/reset.cgi?";

    /**
     * API scripts and firmware paths below hang off DOMAIN and the PDF documents off
     * DOMAIN_STORAGE; neither root ends in a slash, so every suffix starts with one.
     */
    public static final String DOMAIN = "http://www.camvendor.example";
    public static final String DOMAIN_STORAGE = "http://storage.camvendor.example";
    public static final String FEEDBACK = DOMAIN + "/api/feedback.php";
    public static final String APP_CHECK_UPGRADE = DOMAIN + "/api/android-app.php";
    public static final String FILE_INSTRUCTION = DOMAIN + "/api/instructions.php";
    public static final String FILE_INSTRUCTION_APP_ZH = DOMAIN_STORAGE + "/App_Guide_CN.pdf";
    public static final String FILE_INSTRUCTION_APP_EN = DOMAIN_STORAGE + "/App_Guide_EN.pdf";
    public static final String FILE_INSTRUCTION_DISCLAIMER_EN = DOMAIN_STORAGE
            + "/S2_Notice_Disclaimer_EN.pdf";
    public static final String FILE_INSTRUCTION_DISCLAIMER_ZH = DOMAIN_STORAGE
            + "/S2_Notice_Disclaimer_CN.pdf";
    public static final String FILE_INSTRUCTION_GUIDE_EN = DOMAIN_STORAGE
            + "/S2_Quick_Start_Guide_EN.pdf";
    public static final String FILE_INSTRUCTION_GUIDE_ZH = DOMAIN_STORAGE
            + "/S2_Quick_Start_Guide_CN.pdf";
    public static final String FILE_NAME_URL = DOMAIN + "/api/gb_version.php";
    public static final String DEVICE_MODE =  DOMAIN + "/api/gb_param_config.php";
    public static final String GET_DEVICE_MAC = DOMAIN + "/api/device-mac.php";
    /**
     * The instruction list constants differ only in the type query value: 0 here, then 1 and 2 in
     * the next two.
     */
    public static final String INSTRUCTION_LIST = DOMAIN + "/api/instruction_list.php?type=0";
    // Copen Oxygen用户说明书
    public static final String OXYGEN_INSTRUCTION = DOMAIN + "/api/instruction_list.php?type=1";
    // S2用户说明书
    public static final String S2_INSTRUCTION = DOMAIN + "/api/instruction_list.php?type=2";
    // 获取固件版本信息地址
    public static final String CHECK_FIRMWARE_VERSION = DOMAIN + "/api/check-firmware-update.php";
    /**
     * This constant and its TEST_ counterpart differ only by the extra "/test" segment in the
     * path.
     */
    public static final String CHECK_FIRMWARE_VERSION_NEW = DOMAIN + "/api/firmware-upgrade.php";
    public static final String TEST_CHECK_FIRMWARE_VERSION = DOMAIN + "/api/test/firmware-upgrade.php";

    /**
     * This is the unfiltered list; the next two call a separate script with a type query of 1 or
     * 3.
     */
    public static final String GET_FIRMWARE_LIST = DOMAIN + "/api/firmware-version-list.php";
    // 相机固件列表
    public static final String GET_CAMERA_FIRMWARE_LIST = DOMAIN
            + "/api/firmware-version-list-type.php?type=1";
    // 云台固件列表
    public static final String GET_GIMBAL_FIRMWARE_LIST = DOMAIN
            + "/api/firmware-version-list-type.php?type=3";
    /**
     * Test-path copies of the two typed lists; HttpURLTest holds constants with the same values.
     */
    public static final String TEST_GET_CAMERA_FIRMWARE_LIST = DOMAIN
            + "/api/test/firmware-version-list-type.php?type=1";
    public static final String TEST_GET_GIMBAL_FIRMWARE_LIST = DOMAIN
            + "/api/test/firmware-version-list-type.php?type=3";
    // 服务器固件文件路径
    public static final String WWW_OXYGEN_FIRMWATE_FILE_PATH = DOMAIN + "/firmware/";
    // 相机固件版本信息
    public static final String CAMERA_FIRMWARE_VERSION = DOMAIN + "/api/camera-version.php";
    // 云台固件版本信息
    public static final String GIMBAL_FIRMWARE_VERSION = DOMAIN + "/api/gimbal-version.php";
    // 固件版本详细信息地址
    public static final String FIRMWARE_VERSION_DETAIL = "http://update.camvendor.example/share/gb_version_detail.json";

}

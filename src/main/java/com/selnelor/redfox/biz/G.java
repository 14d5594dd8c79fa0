package com.selnelor.redfox.biz;

import android.os.Environment;

import com.selnelor.redfox.http.CompatHttpClient;
import com.selnelor.redfox.http.Device;
import com.selnelor.redfox.http.HttpURL;
import com.selnelor.redfox.net.StringParser;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Globals: the camera the app talks to.
 */
public class G {
    /**
     * One camera per app at HttpURL.IP; Setting.at rewrites templates for any other ip.
     */
    public static final DV dv = new DV(HttpURL.IP);

    /**
     * The action camera at ip: what the app knows of its state, the per-mode settings it has
     * read, and its commands. Every command is a blocking CGI call (run it off the main thread)
     * that returns 0 on success and -1 on failure unless it says otherwise.
     */
    public static class DV {
        /** Capture commands (CameraPresenter's numbers): `workmodecmd.cgi?&-cmd=N`. */
        public static final String EXECUTE_COMMAND = "workmodecmd.cgi?&-cmd=%d";
        /** Number of files on the card: `var count="N";`. */
        public static final String GET_FILE_COUNT = "getfilecount.cgi?";
        /** Paths of files start..end-1: `var count="n"; var name0="sd/..."; var name1=...`. */
        public static final String GET_FILE_LIST = "getfilelist.cgi?&-start=%d&-end=%d";

        /** Work modes without a place in the mode lists: loop recording and video + photo. */
        public static final int MODE_VIDEO_LOOP = 21;
        public static final int MODE_VIDEO_PHOTO = 23;

        /**
         * Every URL this camera builds is aimed at this address.
         */
        public final String ip;
        /** Work mode: 0 single photo, 1 self-timer, 2 RAW, 10 burst, 11 photo time-lapse, 12
         * multi-continuous, 20 video, 22 video time-lapse, 24 slow motion. */
        public volatile int mode = 0;
        /** What the camera is doing (CameraActivity sets it from the state messages): 0 recording,
         * 1 time-lapse, 2 self-timer, 3 idle, 4 loop recording, 5 video time-lapse, 6
         * multi-continuous. */
        public volatile int workState = 3;
        /**
         * Volatile gives visibility across threads without locking, but not an atomic
         * read-modify-write.
         */
        public volatile boolean isSleeping = false;
        public volatile boolean isSleepMode = false;
        public volatile boolean isThirdAxis = false;
        public volatile boolean isSupportThirdAxis = false;
        public volatile boolean isContinousPhoto = false;
        public volatile boolean imageFlipTag = false;
        public volatile boolean disTag = false;
        public volatile boolean autoFlipTag = false;
        public final ModeConfig modeConfig = new ModeConfig();
        /** Null until the card was read; then replaced as a whole on each read. */
        public volatile SdCardInfo sdCardInfo;
        public volatile BatteryInfo batteryInfo;
        /**
         * Starts with an empty type, which tells getSdCardInfo that the attributes are still
         * unread.
         */
        public volatile DevAttr deviceAttr = new DevAttr();
        public final Prefer prefer = new Prefer();

        private final Device device = new Device();

        public DV(String ip) {
            this.ip = ip;
        }

        public String getIP() {
            return ip;
        }

        /**
         * The live stream for the current mode: video time-lapse has its own.
         */
        public String getVideoRtspURL() {
            // 22 is video time-lapse; every other mode uses the normal stream.
            return mode == 22 ? HttpURL.VIDEO_TIMELAPSE_PREVIEW_URL : HttpURL.VIDEO_NORMAL_PREVIEW_URL;
        }

        /** Where files downloaded from the camera are kept. */
        public String getDownloadPath() {
            // The path ends with a slash, so file names can be appended directly.
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/RedFox/RedFox_O2/";
        }

        /**
         * Sends a capture command. The camera answers Success, or its error code as
         * `var errorcode="0xA3018001";`.
         */
        public Common.Result executeCommand(int cmd) {
            String reply = get(String.format(EXECUTE_COMMAND, cmd));
            // A Success reply ends here; only other replies are searched for an error code.
            if (Setting.isSuccess(reply)) {
                return new Common.Result(0, 0);
            }
            TreeMap<String, String> map = parse(reply);
            // A missing or unreadable errorcode gives 0.
            return new Common.Result(-1, parseCode(map.get("errorcode")));
        }

        public int setWorkMode(int mode) {
            // Leaves the mode field unchanged.
            return set(String.format(url(HttpURL.SET_WORK_MODE), mode));
        }

        public int setParameter(int mode, int type, String value) {
            return Setting.setParameter(ip, mode, type, value);
        }

        /**
         * Reads the card: `var sdstatus="0"; var sdfreespace="MB"; var sdtotalspace="MB";`, status
         * 0 ready, 1 full, 2 no card, 3 card error. Returns -1 when there is no usable card or no
         * answer, else the status. The first read also fetches the camera's attributes.
         */
        public int getSdCardInfo() {
            // Attributes are asked for only while type is empty, so once an answer gives a type
            // they are not asked again.
            if (deviceAttr.type.isEmpty()) {
                TreeMap<String, String> attr = parse(get(url(HttpURL.GET_DEVICE_ATTR)));
                if (attr.get("type") != null) {
                    // A new DevAttr is published whole, so readers never see a half-filled one.
                    DevAttr devAttr = new DevAttr();
                    devAttr.type = attr.get("type").trim();
                    deviceAttr = devAttr;
                }
            }
            TreeMap<String, String> map = parse(get(url(HttpURL.GET_SD_STATE)));
            // Without sdstatus the answer counts as none, and sdCardInfo keeps its last value.
            if (map.get("sdstatus") == null) {
                return -1;
            }
            SdCardInfo info = new SdCardInfo();
            // An unreadable status counts as 2, no card.
            info.sdState = parseInt(map.get("sdstatus"), 2);
            info.total = parseInt(map.get("sdtotalspace"), 0);
            // Used space is total minus free and is never below 0: total 30000 and free 12000 give
            // 18000; free above total gives 0.
            info.used = Math.max(0, info.total - parseInt(map.get("sdfreespace"), 0));
            sdCardInfo = info;
            // sdCardInfo is updated even for no card or a card error, but those return -1; a full
            // card (1) still returns 1.
            return info.sdState == 2 || info.sdState == 3 ? -1 : info.sdState;
        }

        /**
         * Reads the battery level in percent: `var capacity="80";`.
         */
        public int getBatteryInfo() {
            TreeMap<String, String> map = parse(get(url(HttpURL.GET_BATTERY_CAPACITY)));
            if (map.get("capacity") == null) {
                return -1;
            }
            BatteryInfo info = new BatteryInfo();
            // Clamped to 0..100: "120" gives 100; "-5" or an unreadable value gives 0.
            info.capactiy = Math.max(0, Math.min(100, parseInt(map.get("capacity"), 0)));
            batteryInfo = info;
            return 0;
        }

        /** Sets the camera's clock to the phone's. */
        public int setPhoneTime2Camera() {
            Calendar c = Calendar.getInstance();
            // Calendar months start at 0, hence the +1: March is 2 and is sent as 3. The hours are
            // 0..23 in the phone's time zone.
            return set(String.format(url(HttpURL.SET_SYSTEM_TIME), c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
        }

        /** Minutes after which the camera powers itself off; 0 is never. */
        public int setAutoShutdown(int minutes) {
            return set(String.format(url(HttpURL.SET_AUTO_SHUTDOWN), minutes));
        }

        /** The auto power-off minutes (`var time="3";`), -1 when unknown. */
        public int getAutoShutdown() {
            // Also -1 when the value is not a number.
            return parseInt(parse(get(url(HttpURL.GET_AUTO_SHUTDOWN))).get("time"), -1);
        }

        public int setBurstInfo(int interval, int count) {
            return set(String.format(url(HttpURL.SET_BURST_INFO), interval, count));
        }

        public int setTimelapseInfo(int interval) {
            return set(String.format(url(HttpURL.SET_TIMELAPSE_INFO), interval));
        }

        public int setTimerInfo(int seconds) {
            return set(String.format(url(HttpURL.SET_TIMER_INFO), seconds));
        }

        /** Video time-lapse interval; remembered in prefer when the camera took it. */
        public int setRecordTimelapseInfo(int interval) {
            int result = set(String.format(url(HttpURL.SET_RECORD_TIMELAPSE), interval));
            // Only a positive interval the camera accepted is remembered.
            if (result == 0 && interval > 0) {
                prefer.timelapseInterval = interval;
            }
            return result;
        }

        /** Starts the firmware update with the file uploaded before. */
        public int upgrade() {
            return set(url(HttpURL.UPGRADE_FIRMWARE));
        }

        public int getFileCount() {
            // No answer or an unreadable count gives 0, the same as an empty card.
            return parseInt(parse(get(GET_FILE_COUNT)).get("count"), 0);
        }

        /**
         * Adds the paths of the files start..start+count-1 to names; returns how many it added,
         * or -1 when the camera did not answer.
         */
        public int getFileList(int start, int count, List<String> names) {
            // Nothing is asked for when count is 0 or less.
            if (count <= 0) {
                return 0;
            }
            // end is exclusive: start 20 and count 10 ask for -start=20&-end=30.
            TreeMap<String, String> map = parse(get(String.format(GET_FILE_LIST, start, start + count)));
            // An empty map means that no key=value pairs came back at all.
            if (map.isEmpty()) {
                return -1;
            }
            int added = 0;
            // Names are read from name0 up to the first missing index; a gap stops the loop even
            // if later names exist.
            for (int i = 0; map.containsKey("name" + i); i++) {
                String name = map.get("name" + i).trim();
                // Blank names are skipped and not counted, so added can be less than the reply's
                // count.
                if (!name.isEmpty()) {
                    names.add(name);
                    added++;
                }
            }
            return added;
        }

        public int deleteFile(String name) {
            return RemoteFileManager.deleteFile(ip, name);
        }

        public int getNormalVideoConfig() {
            return getModeConfig(20, false);
        }

        public int getVideoLoopConfig() {
            return getModeConfig(MODE_VIDEO_LOOP, false);
        }

        public int getVideoTimelapsConfig() {
            return getModeConfig(22, true);
        }

        public int getVideoPhotoConfig() {
            return getModeConfig(MODE_VIDEO_PHOTO, false);
        }

        public int getVideoSlowConfig() {
            return getModeConfig(24, false);
        }

        public int getPhotoSingleConfig() {
            return getModeConfig(0, false);
        }

        public int getPhotoTimerConfig() {
            return getModeConfig(1, true);
        }

        public int getPhotoRawConfig() {
            return getModeConfig(2, false);
        }

        public int getMultiBurstConfig() {
            return getModeConfig(10, true);
        }

        public int getMultiTimelapseConfig() {
            return getModeConfig(11, true);
        }

        public int getMultiContinuousConfig() {
            return getModeConfig(12, true);
        }

        /**
         * Reads the mode's resolution and its choices into modeConfig, and its second parameter
         * (interval, count…) where the mode has one.
         */
        private int getModeConfig(int mode, boolean subOption) {
            // & rather than &&, so the second read runs even when the first failed.
            boolean ok = device.getResolutionValue(mode) & device.getResolutionValues(mode);
            if (subOption) {
                // Both sub-option reads run as well, whatever the earlier results.
                ok &= device.getSubOptionValue(mode) & device.getSubOptionValues(mode);
            }
            return ok ? 0 : -1;
        }

        private String url(String template) {
            return Setting.at(ip, template);
        }

        private String get(String url) {
            // Relative CGI paths get this camera's base; full URLs are used as they are.
            if (!url.startsWith("http")) {
                url = "http://" + ip + "/cgi-bin/hi3510/" + url;
            }
            // Blocks until the reply arrives; isSuccess treats a null reply as failure.
            return CompatHttpClient.getInstence().getSync(url);
        }

        private int set(String url) {
            return Setting.isSuccess(get(url)) ? 0 : -1;
        }

        private static TreeMap<String, String> parse(String reply) {
            TreeMap<String, String> map = new TreeMap<>();
            StringParser.getKeyValueMap(reply, map);
            return map;
        }

        /**
         * Trims before parsing: " 42 " gives 42; null, "" or "4.2" give otherwise.
         */
        static int parseInt(String value, int otherwise) {
            try {
                return value == null ? otherwise : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** A camera error code, in hex ("0xA3018001") or decimal; 0 when there is none. */
        static int parseCode(String value) {
            if (value == null) {
                return 0;
            }
            String v = value.trim();
            try {
                if (v.startsWith("0x") || v.startsWith("0X")) {
                    // Parsed as a long and then cast, so all 32 bits are kept: 0xA3018001 becomes
                    // a negative int.
                    return (int) Long.parseLong(v.substring(2), 16);
                }
                return (int) Long.parseLong(v);
            } catch (NumberFormatException e) {
                // Anything unreadable counts as no code.
                return 0;
            }
        }
    }

    /**
     * What the camera offers and has set, per work mode: the resolution and the mode's second
     * parameter, each with its choices.
     */
    public static class ModeConfig {
        /**
         * Keyed by work mode. Single get and put calls are synchronized; a loop over a map needs
         * synchronized(map) around it.
         */
        public final Map<Integer, String[]> resolutionValues = Collections.synchronizedMap(new HashMap<Integer, String[]>());
        public final Map<Integer, String> resolutionValue = Collections.synchronizedMap(new HashMap<Integer, String>());
        public final Map<Integer, String[]> subOptionValues = Collections.synchronizedMap(new HashMap<Integer, String[]>());
        public final Map<Integer, String> subOptionValue = Collections.synchronizedMap(new HashMap<Integer, String>());
    }

    /** Card state and space in MB. */
    public static class SdCardInfo {
        /**
         * One of the sdstatus values: 0 ready, 1 full, 2 no card, 3 card error.
         */
        public int sdState;
        public int total;
        public int used;

        @Override
        public String toString() {
            return "SdCardInfo{sdState=" + sdState + ", total=" + total + ", used=" + used + "}";
        }
    }

    public static class BatteryInfo {
        /** Percent. */
        public int capactiy;
    }

    public static class DevAttr {
        /** The camera's model type as getdeviceattr gives it; empty until read. */
        public String type = "";
    }

    public static class Prefer {
        /** Seconds between the frames of a video time-lapse. */
        public int timelapseInterval = 1;
    }
}

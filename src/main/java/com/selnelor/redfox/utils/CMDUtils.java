package com.selnelor.redfox.utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Gimbal frames, as both gimbals and the camera's gimbal link (TCP 8000) use them:
 * <pre>
 *   0x42 0x54 cmd len data... ckA ckB
 * </pre>
 * "BT", the command, the frame's whole length, the data (a reply's aux byte at 4 and value at 5),
 * then two running sums over every byte before them: ckA adds each byte, ckB adds each new ckA,
 * both mod 256 (FormatUtils.onlineCheckFrame builds the same checksum). The gimbal's online report keeps
 * the older order (length at 2, command at 3): 42 54 06 F3 ckA ckB.
 */
public class CMDUtils {
    public static final byte HEAD_0 = 0x42;
    public static final byte HEAD_1 = 0x54;
    /** Header, command and length before the data; the two checksum bytes after it. */
    private static final int OVERHEAD = 6;

    /** The gimbal's answer to the heartbeat getCMD(0x01, {0xAA, 0x55}). */
    public static final byte[] HEARTBEAT_PACKAGE_RESPONSE = getCMD((byte) 0x01, new byte[]{(byte) 0x55, (byte) 0xAA});
    /** Calibration (0x31 01) accepted. */
    public static final byte[] ONE_KEY_ADJUST_BEGIN = getCMD((byte) 0x31, (byte) 0x01);
    /** Calibration status (0x30): 1 calibrating, 2 done. */
    public static final byte[] ONE_KEY_ADJUST_ING = getCMD((byte) 0x30, (byte) 0x01);
    public static final byte[] ONE_KEY_ADJUST_FINISH = getCMD((byte) 0x30, (byte) 0x02);
    /** The gimbal's buttons (0x07): 1 shutter, 2 photo/video. */
    public static final byte[] TAKE_PHOTO_BYTES = getCMD((byte) 0x07, (byte) 0x01);
    public static final byte[] CAMERA_MODE_CHANGE = getCMD((byte) 0x07, (byte) 0x02);
    /** The firmware transfer's time-out (CAN CAN), alone or stuck to an ACK. */
    public static final byte[] TIMEOUT_PACKET = {0x18, 0x18};
    public static final byte[] TIMEOUT_PACKET_ADHERING = {0x06, 0x18};

    /**
     * A frame with one value: its aux byte 0, the value after it.
     */
    public static byte[] getCMD(byte cmd, byte value) {
        // getCMD(0x07, 0x01) gives 42 54 07 08 00 01 A6 65: length 8, ckA 0xA6, ckB 0x65.
        return getCMD(cmd, new byte[]{0x00, value});
    }

    /**
     * A frame carrying data (at most 249 bytes, as the length is one byte).
     */
    public static byte[] getCMD(byte cmd, byte[] data) {
        int n = data == null ? 0 : data.length;
        // The length byte counts the whole frame, so data may be at most 255 - 6 = 249 bytes; null
        // data gives a 6-byte frame.
        if (n + OVERHEAD > 0xFF) {
            throw new IllegalArgumentException("frame data too long: " + n);
        }
        byte[] frame = new byte[n + OVERHEAD];
        frame[0] = HEAD_0;
        frame[1] = HEAD_1;
        frame[2] = cmd;
        frame[3] = (byte) frame.length;
        if (n > 0) {
            System.arraycopy(data, 0, frame, 4, n);
        }
        checksum(frame, frame.length - 2);
        return frame;
    }

    /**
     * Writes ckA, ckB over frame[0..end) into frame[end], frame[end + 1].
     */
    private static void checksum(byte[] frame, int end) {
        byte a = 0;
        byte b = 0;
        // Byte sums wrap, which gives the mod 256 without masking.
        for (int i = 0; i < end; i++) {
            a = (byte) (a + frame[i]);
            b = (byte) (b + a);
        }
        frame[end] = a;
        frame[end + 1] = b;
    }

    /** True when the last two bytes of frame[from..from+len) are its checksum. */
    private static boolean checksumOk(byte[] raw, int from, int len) {
        byte a = 0;
        byte b = 0;
        // Callers make sure len is at least 6 and from + len is within raw.
        for (int i = from; i < from + len - 2; i++) {
            a = (byte) (a + raw[i]);
            b = (byte) (b + a);
        }
        return raw[from + len - 2] == a && raw[from + len - 1] == b;
    }

    /**
     * Splits one read into what it holds, in order: each whole frame whose checksum is right,
     * and each run of bytes outside frames (the firmware transfer's C, ACK, NAK… come so) as one
     * array. A frame with a wrong checksum, or cut off, is dropped.
     */
    public static ArrayList<byte[]> getPacketData(byte[] raw) {
        ArrayList<byte[]> packets = new ArrayList<>();
        if (raw == null) {
            return packets;
        }
        int loose = 0;
        int i = 0;
        while (i < raw.length) {
            // A header needs both bytes; a lone 0x42 at the end stays with the loose bytes.
            if (i + 1 < raw.length && raw[i] == HEAD_0 && raw[i + 1] == HEAD_1) {
                // Loose bytes before a frame are added first, keeping the read's order.
                if (i > loose) {
                    packets.add(Arrays.copyOfRange(raw, loose, i));
                }
                int len = frameLength(raw, i);
                if (len > 0) {
                    packets.add(Arrays.copyOfRange(raw, i, i + len));
                    i += len;
                } else {
                    // a broken frame: skip it up to the next header
                    i += 2;
                    // Bytes skipped here are dropped, not returned as loose; with no later header
                    // the rest of the read is dropped.
                    while (i + 1 < raw.length && !(raw[i] == HEAD_0 && raw[i + 1] == HEAD_1)) {
                        i++;
                    }
                    if (i + 1 >= raw.length) {
                        i = raw.length;
                    }
                }
                loose = i;
            } else {
                i++;
            }
        }
        // Trailing bytes, such as an ACK after the last frame.
        if (loose < raw.length) {
            packets.add(Arrays.copyOfRange(raw, loose, raw.length));
        }
        return packets;
    }

    /**
     * The length of the valid frame at raw[from], its length read at 3 or (the online report) at
     * 2; 0 when neither gives a whole frame with a right checksum.
     */
    private static int frameLength(byte[] raw, int from) {
        int left = raw.length - from;
        // Length at 3 is tried first; 2 only when 3 gives no valid frame.
        for (int at = 3; at >= 2; at--) {
            // The length byte must lie inside the read.
            if (left <= at) {
                continue;
            }
            int len = raw[from + at] & 0xFF;
            // Under 6 cannot hold header and checksum; longer than what is left is cut off. No
            // state is kept between reads, so a frame split over two reads is dropped.
            if (len >= OVERHEAD && len <= left && checksumOk(raw, from, len)) {
                return len;
            }
        }
        return 0;
    }

    /**
     * True when both frames hold the same bytes.
     */
    public static boolean compare(byte[] a, byte[] b) {
        // False when either is null, even when both are.
        return a != null && b != null && Arrays.equals(a, b);
    }
}

package com.selnelor.redfox.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;

/** Gimbal frames: 42 54 cmd len data ckA ckB. */
public class CMDUtilsTest {

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    @Test
    public void framesCarryCommandLengthValueAndTheRunningSums() {
        byte[] battery = CMDUtils.getCMD((byte) 0x1A, (byte) 75);
        // The length byte counts the whole frame, 8 bytes. A one-byte value goes out as two bytes,
        // with the high byte 0 first.
        assertEquals(8, battery.length);
        assertArrayEquals(new byte[]{0x42, 0x54, 0x1A, 8, 0, 75},
                java.util.Arrays.copyOf(battery, 6));
        // ckA: 0x42+0x54+0x1A+8+0+0x4B = 0x103; ckB: the running sums 42 96 B0 B8 B8 103 = 0x3FB
        assertEquals((byte) 0x03, battery[6]);
        assertEquals((byte) 0xFB, battery[7]);
        // the first commit's 42 54 06 F2 message is a whole frame for the splitter
        List<byte[]> online = CMDUtils.getPacketData(FormatUtils.onlineCheckFrame());
        assertEquals(1, online.size());
        assertArrayEquals(FormatUtils.onlineCheckFrame(), online.get(0));
    }

    @Test
    public void splitKeepsGoodFramesAndLooseBytesAndDropsAWrongFrame() {
        byte[] mode = CMDUtils.getCMD((byte) 0x34, new byte[]{20, 1});
        byte[] broken = CMDUtils.getCMD((byte) 0x1A, (byte) 80);
        broken[5] = 81; // one bit off: the checksum no longer fits
        byte[] version = CMDUtils.getCMD((byte) 0x14, new byte[]{0, 1, 0, 2, 0, 9});
        byte[] ack = {0x06};

        // Frames and loose bytes come out in their order in the stream. The frame with the bad
        // checksum is dropped and the next frame after it is still found.
        List<byte[]> packets = CMDUtils.getPacketData(join(mode, ack, broken, version, CMDUtils.TIMEOUT_PACKET));
        assertEquals(4, packets.size());
        assertArrayEquals(mode, packets.get(0));
        assertArrayEquals(ack, packets.get(1));
        assertArrayEquals(version, packets.get(2));
        assertArrayEquals(CMDUtils.TIMEOUT_PACKET, packets.get(3));

        // a frame cut off by the end of the read is dropped, not handed on half
        byte[] cut = new byte[version.length - 3];
        System.arraycopy(version, 0, cut, 0, cut.length);
        assertTrue(CMDUtils.getPacketData(cut).isEmpty());
    }

    @Test
    public void compareIsWholeFrameEquality() {
        // A frame built with getCMD equals the matching constant byte for byte.
        assertTrue(CMDUtils.compare(CMDUtils.getCMD((byte) 0x31, (byte) 1), CMDUtils.ONE_KEY_ADJUST_BEGIN));
        assertFalse(CMDUtils.compare(CMDUtils.ONE_KEY_ADJUST_ING, CMDUtils.ONE_KEY_ADJUST_FINISH));
        // A null frame compares as unequal instead of throwing.
        assertFalse(CMDUtils.compare(CMDUtils.TAKE_PHOTO_BYTES, null));
    }
}

package com.selnelor.redfox.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The CRC-16 of the firmware transfer's 128-byte blocks. */
public class DataCheckTest {

    @Test
    public void crc16OfABlock() {
        byte[] check = "123456789".getBytes();
        // 0x31C3 is the published check value of CRC-16/XMODEM for "123456789".
        assertEquals((short) 0x31C3, DataCheck.Cal_CRC16(check, (short) 0, (short) check.length));

        // a last block: "AB" padded with 0x1A to 128 bytes, inside a larger packet at offset 3
        byte[] packet = new byte[133];
        packet[3] = 'A';
        packet[4] = 'B';
        // 2 data bytes plus 126 padding bytes (5 to 130) make the 128-byte block.
        for (int i = 5; i < 131; i++) {
            packet[i] = 0x1A;
        }
        byte[] block = new byte[128];
        System.arraycopy(packet, 3, block, 0, 128);
        short whole = DataCheck.Cal_CRC16(block, (short) 0, (short) 128);
        // Offset and length pick out the block, and the bytes around it in the packet do not
        // count.
        assertEquals(whole, DataCheck.Cal_CRC16(packet, (short) 3, (short) 128));
        // one changed byte changes it
        block[127] = 0x1B;
        assertNotEquals(whole, DataCheck.Cal_CRC16(block, (short) 0, (short) 128));
        // an all-zero block (the transfer's end) is 0
        assertEquals(0, DataCheck.Cal_CRC16(new byte[128], (short) 0, (short) 128));
    }
}

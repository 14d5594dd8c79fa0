package com.selnelor.redfox.utils;

/**
 * Checks of the firmware transfer's blocks.
 */
public class DataCheck {

    /**
     * The CRC-16 of data[offset..offset+length) as YMODEM blocks carry it (polynomial 0x1021,
     * start 0, no reflection, no final xor): "123456789" gives 0x31C3.
     */
    public static short Cal_CRC16(byte[] data, short offset, short length) {
        int crc = 0;
        // offset + length is summed as int, so two shorts cannot overflow it; a range can reach
        // only 32767 bytes.
        for (int i = offset; i < offset + length; i++) {
            // Masked with 0xFF so a negative byte does not spread its sign bits into the CRC.
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            // Keeps the CRC to 16 bits, so the shifts do not grow the int.
            crc &= 0xFFFF;
        }
        return (short) crc;
    }
}

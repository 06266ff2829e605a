/*
 * Checks ByteUtils round trips between numbers, byte arrays and hex text, and the bounds rule of
 * copyOfRange.
 */
package com.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ByteUtilsTest {
    @Test
    public void eightByteValuesRoundTripInBothByteOrders() {
        long value = 0x0102030405060708L;
        assertEquals(value, ByteUtils.bytesToLongLittleEndian(ByteUtils.longToBytesLittleEndian(value, 8)));
        assertEquals(value, ByteUtils.bytesToLongBigEndian(ByteUtils.longToBytesBigEndian(value, 8)));
        // Little-endian puts the lowest byte first, so a 1 at index 4 is 2^32 = 4294967296; a
        // five-byte array is accepted.
        assertEquals(4294967296L, ByteUtils.bytesToLongLittleEndian(new byte[]{0, 0, 0, 0, 1}));
        assertEquals(0x0102, ByteUtils.bytesToIntBigEndian(ByteUtils.intToBytesBigEndian(0x0102, 4)));
    }

    @Test
    public void hexTextRoundTrips() {
        // 0x80 and 0xff are negative as Java bytes, yet each must print as two lowercase digits:
        // 80 and ff.
        byte[] bytes = {0x00, 0x7f, (byte) 0x80, (byte) 0xff};
        String hex = ByteUtils.toHexCompact(bytes, 0, bytes.length);
        assertEquals("007f80ff", hex);
        assertArrayEquals(bytes, ByteUtils.hexToBytes(hex));
    }

    @Test
    public void copyOfRangeRefusesARangePastTheEnd() {
        byte[] bytes = {1, 2, 3};
        // The arguments are start and length: from 1, two bytes give {2, 3}; from 2, two bytes
        // would run past the end, so the result is null.
        assertArrayEquals(new byte[]{2, 3}, ByteUtils.copyOfRange(bytes, 1, 2));
        assertNull(ByteUtils.copyOfRange(bytes, 2, 2));
    }
}

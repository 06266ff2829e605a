/*
 * Encodes a real 2x2 PNG with ImageIO and splits it into chunks. Then it checks that PngChunkTypes
 * recognises the uppercase hex of each chunk's type.
 */
package com.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

public class PngChunkTypesTest {
    @Test
    public void recognisesTheChunksOfARealPng() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", out);
        byte[] png = out.toByteArray();
        List<String> types = new ArrayList<>();
        // Chunks start after the 8-byte signature. Each one is a 4-byte big-endian length, a
        // 4-byte type, the data and a 4-byte CRC, so the next chunk starts 12 + length further on.
        for (int pos = 8; pos < png.length; ) {
            int length = ByteUtils.bytesToIntBigEndian(ByteUtils.copyOfRange(png, pos, 4));
            types.add(ByteUtils.toHexCompact(ByteUtils.copyOfRange(png, pos + 4, 4), 0, 4).toUpperCase());
            pos += 12 + length;
        }
        assertTrue(PngChunkTypes.isIhdrType(types.get(0)));
        assertTrue(types.stream().anyMatch(PngChunkTypes::isIdatType));
        assertTrue(PngChunkTypes.isIendType(types.get(types.size() - 1)));
        assertFalse(PngChunkTypes.isIendType(types.get(0)));
        // A PNG carries exactly one header chunk, and it comes first; the end chunk comes last.
        assertEquals(1, types.stream().filter(PngChunkTypes::isIhdrType).count());
    }
}

/*
 * Checks that EndianDataInputStream reads ints, shorts, unsigned shorts and floats in either byte
 * order. The order is chosen by its littleEndian field, 0 for big-endian and 1 for little-endian.
 * The tests also check that bytesRead counts every byte consumed and that a read running past the
 * end throws EOFException.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import org.junit.Test;

public class EndianDataInputStreamTest
{
    /**
     * Each int argument becomes a byte that keeps its low 8 bits, so values such as 0xff and 0x80
     * need no casts at the call site.
     */
    private static EndianDataInputStream stream(int littleEndian, int... bytes)
    {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            data[i] = (byte) bytes[i];
        EndianDataInputStream in = new EndianDataInputStream(new ByteArrayInputStream(data));
        in.littleEndian = littleEndian;
        return in;
    }

    @Test
    public void bigEndianReadsTakeTheHighByteFirst() throws Exception
    {
        EndianDataInputStream in = stream(0, 0x01, 0x02, 0x03, 0x04, 0xff, 0x80, 0xff, 0x80, 0x3f, 0x80, 0, 0);
        assertEquals(0x01020304, in.readInt());
        assertEquals((short) 0xff80, in.readShort());
        assertEquals(0xff80, in.readUnsignedShort());
        // The last four bytes, 0x3f800000, are the IEEE 754 single-precision bit pattern of 1.0.
        assertEquals(1.0F, in.readFloat(), 0F);
    }

    @Test
    public void littleEndianReadsTakeTheLowByteFirst() throws Exception
    {
        // The high byte is 0x84 here, so the int read is negative. The float's bytes are stored
        // reversed.
        EndianDataInputStream in = stream(1, 0x01, 0x02, 0x03, 0x84, 0xff, 0x80, 0xff, 0x80, 0, 0, 0x80, 0x3f);
        assertEquals(0x84030201, in.readInt());
        assertEquals((short) 0x80ff, in.readShort());
        assertEquals(0x80ff, in.readUnsignedShort());
        assertEquals(1.0F, in.readFloat(), 0F);
    }

    @Test
    public void bytesReadCountsEveryReadAndSkip() throws Exception
    {
        EndianDataInputStream in = stream(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14);
        in.readInt();
        in.readUnsignedShort();
        in.littleEndian = 1;
        in.readInt();
        in.readShort();
        in.readByte();
        in.skipBytes(1);
        // 4 + 2 + 4 + 2 + 1 + 1 = 14, and the switch of byte order does not change the count.
        assertEquals(14, in.bytesRead);
    }

    @Test(expected = EOFException.class)
    public void littleEndianReadPastTheEndThrows() throws Exception
    {
        // Three bytes cannot fill a four-byte int.
        stream(1, 1, 2, 3).readInt();
    }
}

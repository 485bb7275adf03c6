/*
 * Checks Counter's 8-byte form, read here in ByteBuffer's default big-endian order: an int key in
 * bytes 0 to 3 and the masked value in bytes 4 to 7, where value = key ^ masked ^ -1. The tests
 * expect new bytes on every set, a read of 0 once the stored bytes are altered, and copies made
 * from bytes or by clone that keep the value.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.Test;

public class CounterTest
{
    @Test
    public void valueIsKeptMaskedAndRemaskedOnEverySet()
    {
        Counter counter = new Counter(1234);
        ByteBuffer first = ByteBuffer.wrap(counter.toBytes());
        int key = first.getInt(0);
        int masked = first.getInt(4);
        assertNotEquals(1234, masked);
        // Masking with key and -1 and undoing it are the same operation, so the XOR brings back
        // 1234.
        assertEquals(1234, key ^ masked ^ -1);
        counter.setValue(1234);
        // Setting the same value again must still change the bytes, so the key cannot stay fixed
        // between sets.
        assertFalse(Arrays.equals(first.array(), counter.toBytes()));
        assertEquals(1234, counter.getValue());
    }

    @Test
    public void tamperedValueFailsItsChecksumAndReadsAsZero()
    {
        byte[] data = new Counter(500).toBytes();
        // Flips the lowest bit of the last byte of the masked value.
        data[7] ^= 1;
        Counter counter = Counter.fromBytes(data);
        assertEquals(0, counter.getValue());
        // The reset stores 0 under a fresh checksum, so it stays 0.
        assertEquals(0, Counter.fromBytes(counter.toBytes()).getValue());
    }

    @Test
    public void bytesRoundTripKeepsTheValue()
    {
        assertEquals(-123456789, Counter.fromBytes(new Counter(-123456789).toBytes()).getValue());
    }

    @Test
    public void cloneIsAnIndependentCounterOfTheSameValue()
    {
        Counter counter = new Counter(77);
        Counter copy = (Counter) counter.clone();
        assertNotSame(counter, copy);
        copy.setValue(5);
        assertEquals(77, counter.getValue());
        assertEquals(5, copy.getValue());
    }
}

/*
 * Checks Base64Codec against java.util.Base64 for encoding, round-trips decode with encode for
 * lengths 0 to 3, and checks which malformed inputs decode refuses with IllegalArgumentException.
 */
package com.solsatra.android.GAND.GloftR8HP.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Base64;
import org.junit.Test;

public class Base64CodecTest
{
    @Test
    public void encodeUsesTheStandardAlphabetAndPadding()
    {
        byte[] data = new byte[256];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) i;
        for (int length = 1; length <= 3; length++)
        {
            // The last one to three bytes of the 0..255 table cover both padding cases and a whole
            // group: one byte gives two '=', two bytes one '=', three bytes none.
            byte[] part = java.util.Arrays.copyOfRange(data, 256 - length, 256);
            assertEquals(Base64.getEncoder().encodeToString(part), new String(Base64Codec.encode(part)));
        }
        assertEquals(Base64.getEncoder().encodeToString(data), new String(Base64Codec.encode(data)));
    }

    @Test
    public void decodeRoundTripsWhatEncodeGives()
    {
        for (int length = 0; length <= 3; length++)
        {
            byte[] data = new byte[length];
            // Bytes from 0xfd up are negative as Java bytes, so the round trip also shows that
            // decode brings back their high bits.
            for (int i = 0; i < length; i++)
                data[i] = (byte) (0xfd + i);
            assertArrayEquals(data, Base64Codec.decode(new String(Base64Codec.encode(data))));
        }
    }

    @Test
    public void decodeSkipsWhitespace()
    {
        // Once the space, CR, LF and tab are skipped, "TWFu" is left, which decodes to the three
        // bytes of "Man".
        assertArrayEquals(new byte[]{'M', 'a', 'n'}, Base64Codec.decode(" TW\r\nF\tu"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void lengthNotAMultipleOf4IsRefused()
    {
        Base64Codec.decode("TWF");
    }

    @Test(expected = IllegalArgumentException.class)
    public void characterOutsideTheAlphabetIsRefused()
    {
        Base64Codec.decode("TW*u");
    }

    @Test(expected = IllegalArgumentException.class)
    public void nonAsciiCharacterIsRefused()
    {
        Base64Codec.decode("TW\u00e9u");
    }
}

/*
 * Checks how AesCipher.encrypt pads its input, by comparing ciphertexts and measuring the
 * Base64Codec-decoded output, and that a null input throws.
 */
package com.solsatra.android.GAND.GloftR8HP.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Under Robolectric the cipher comes from Android's provider, as on a device.
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest
{
    @Test
    public void textIsPaddedWithSpacesToWholeBlocks()
    {
        assertEquals(AesCipher.encrypt("abc             "), AesCipher.encrypt("abc"));
        // Three characters padded to one 16-byte block still decode to 32 bytes, the same length
        // as sixteen characters give below.
        assertEquals(32, Base64Codec.decode(AesCipher.encrypt("abc")).length);
    }

    @Test
    public void textOfWholeBlocksIsNotPadded()
    {
        assertEquals(32, Base64Codec.decode(AesCipher.encrypt("0123456789abcdef")).length);
    }

    @Test(expected = NullPointerException.class)
    public void aFailedEncryptionLeavesNothingToEncode()
    {
        // No result comes back; the test passes only if encrypt throws NullPointerException.
        AesCipher.encrypt(null);
    }
}

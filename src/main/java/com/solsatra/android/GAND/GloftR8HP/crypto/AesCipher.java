package com.solsatra.android.GAND.GloftR8HP.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private static String encodedKey;

    static {
        // Placeholder key data: the Base64 key text is rebuilt from a start character and per-character deltas.
        byte[] keyChars = new byte[25];
        byte[] deltas = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -4, 0, 0};
        keyChars[0] = 65;
        for (int i = 1; i < 24; i++) {
            keyChars[i] = (byte) (keyChars[i - 1] + deltas[i]);
        }

        AesCipher.encodedKey = new String(keyChars, 0, 24);
    }

    // Pads the text with spaces to a multiple of 16 characters, encrypts it and returns it Base64-encoded.
    public static String encrypt(String text) {
        byte[] encrypted = null;
        try {
            int padding = 16 - text.length() % 16;
            if (padding > 0 && padding < 16) {
                StringBuffer buffer = new StringBuffer(text.length() + padding);
                buffer.insert(0, text);
                while (padding > 0) {
                    buffer.append(" ");
                    --padding;
                }

                text = buffer.toString();
            }

            SecretKeySpec keySpec = new SecretKeySpec(Base64Codec.decode(AesCipher.encodedKey), "ECB");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(1, keySpec);
            encrypted = cipher.doFinal(text.getBytes());
        } catch(Exception e) {
        }

        return new String(Base64Codec.encode(encrypted));
    }
}

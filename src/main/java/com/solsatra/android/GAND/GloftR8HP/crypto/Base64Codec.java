/*
 * Standard Base64 using the alphabet A–Z, a–z, 0–9, '+', '/'. The static block fills ALPHABET in
 * that order and builds DECODE_TABLE as its inverse over ASCII, with -1 for every other code.
 * encode packs each three input bytes into four characters and pads with '='. decode skips
 * whitespace and reverses the packing.
 */
package com.solsatra.android.GAND.GloftR8HP.crypto;

public final class Base64Codec {
    private static final char[] ALPHABET;
    private static final byte[] DECODE_TABLE;

    static {
        System.getProperty("line.separator");
        ALPHABET = new char[64];
        char c = 'A';
        int pos = 0;
        while (c <= 'Z') {
            Base64Codec.ALPHABET[pos] = c;
            ++c;
            ++pos;
        }
        c = 'a';
        while (c <= 'z') {
            Base64Codec.ALPHABET[pos] = c;
            ++c;
            ++pos;
        }
        c = '0';
        while (c <= '9') {
            Base64Codec.ALPHABET[pos] = c;
            ++c;
            ++pos;
        }
        Base64Codec.ALPHABET[pos] = '+';
        Base64Codec.ALPHABET[pos + 1] = '/';
        // The 128 entries cover ASCII only, so decode rejects any char above 127 before using it
        // as an index.
        DECODE_TABLE = new byte[128];
        int i = 0;
        while (i < 128) {
            Base64Codec.DECODE_TABLE[i] = -1;
            ++i;
        }
        int index = 0;
        while (index < 64) {
            Base64Codec.DECODE_TABLE[Base64Codec.ALPHABET[index]] = ((byte) index);
            ++index;
        }
    }

    public static char[] encode(byte[] data) {
        int length = data.length;
        // Number of output characters without '=' padding.
        int dataLength = ((length << 2) + 2) / 3;
        // Each started group of three bytes gets a full four characters: 5 bytes give (5+2)/3*4 =
        // 8 chars, and with dataLength (20+2)/3 = 7 only the last one is '='.
        char[] out = new char[(length + 2) / 3 << 2];
        int end = length + 0;
        int inPos = 0;
        int outPos = 0;
        while (inPos < end) {
            int b0 = data[inPos++] & 0xff;
            int b1 = inPos < end ? data[inPos++] & 0xff : 0;
            int b2 = inPos < end ? data[inPos++] & 0xff : 0;
            int c0 = b0 >>> 2;
            // Missing b1 or b2 count as 0 here, so the unused bits of a partial group come out as
            // zero.
            int c1 = (b0 & 3) << 4 | b1 >>> 4;
            int c2 = (b1 & 0xf) << 2 | b2 >>> 6;
            int c3 = b2 & 0x3f;
            out[outPos] = Base64Codec.ALPHABET[c0];
            outPos++;
            out[outPos] = Base64Codec.ALPHABET[c1];
            outPos++;
            out[outPos] = outPos < dataLength ? Base64Codec.ALPHABET[c2] : '=';
            outPos++;
            out[outPos] = outPos < dataLength ? Base64Codec.ALPHABET[c3] : '=';
            outPos++;
        }

        return out;
    }

    public static byte[] decode(String text) {
        int inPos = 0;
        char[] chars = new char[text.length()];
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Space, CR, LF and tab are dropped before the length check, so wrapped input still
            // decodes.
            if (ch != ' ' && ch != '\r' && ch != '\n' && ch != '\t') {
                chars[length] = ch;
                length++;
            }
        }

        if (length % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        // Trailing '=' characters are removed after the multiple-of-4 check; an '=' anywhere else
        // maps to -1 in DECODE_TABLE and throws below.
        while (length > 0 && chars[length + 0 - 1] == '=') {
            --length;
        }

        // Example: "TWE=" leaves a length of 3, so outLength is 9/4 = 2 bytes.
        int outLength = length * 3 / 4;
        byte[] out = new byte[outLength];
        int end = length + 0;
        int outPos = 0;
        while (inPos < end) {
            char c0 = chars[inPos++];
            char c1 = chars[inPos++];
            // A short final group is filled with 'A', which decodes to 0, and the outLength checks
            // below keep its extra bytes out of the result.
            char c2 = inPos < end ? chars[inPos++] : 'A';
            char c3 = inPos < end ? chars[inPos++] : 'A';
            if (c0 > '\u007f' || c1 > '\u007f' || c2 > '\u007f' || c3 > '\u007f') {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            byte b0 = Base64Codec.DECODE_TABLE[c0];
            byte b1 = Base64Codec.DECODE_TABLE[c1];
            byte b2 = Base64Codec.DECODE_TABLE[c2];
            byte b3 = Base64Codec.DECODE_TABLE[c3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int o1 = (b1 & 0xf) << 4 | b2 >>> 2;
            int o2 = (b2 & 3) << 6 | b3;
            // b0 to b3 are 6-bit values from 0 to 63, so >>> on them works like an ordinary shift.
            out[outPos++] = (byte) (b0 << 2 | b1 >>> 4);
            if (outPos < outLength) {
                out[outPos++] = (byte) o1;
            }
            if (outPos < outLength) {
                out[outPos++] = (byte) o2;
            }
        }

        return out;
    }
}

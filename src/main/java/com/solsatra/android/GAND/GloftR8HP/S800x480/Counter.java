/*
 * Stores an int in masked form. setValue draws a fresh number from SeedGenerator into valuePart
 * and puts valuePart XOR the bitwise NOT of the value into keyPart, then records
 * android.support.v4.a.d.d of the value as the checksum. getValue reverses the XOR and compares
 * the checksum again. toBytes and fromBytes carry all three fields as 16 big-endian bytes.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

// Holds an int XOR-masked with a random value and guarded by a checksum.
public final class Counter {
    private IntSlot valuePart;
    private IntSlot keyPart;
    private long checksum;

    public Counter() {
        init();
        setValue(0);
    }

    public Counter(int value) {
        init();
        setValue(value);
    }

    /**
     * Big-endian: b[idx] is the high byte, and the other three are masked with 0xff so sign
     * extension cannot spill into higher bits.
     */
    private static int bytesToInt(byte[] b, int idx) {
        return (((b[idx] << 24) | ((b[idx + 1] & 0xff) << 16)) | ((b[idx + 2] & 0xff) << 8)) | (b[idx + 3] & 0xff);
    }

    /**
     * Reads the layout that toBytes writes, so data needs at least 16 bytes. The no-arg
     * constructor first spends one SeedGenerator draw, then both slots and the checksum are
     * overwritten.
     */
    public static Counter fromBytes(byte[] data) {
        Counter result = new Counter();
        result.keyPart.value = bytesToInt(data, 0);
        result.valuePart.value = bytesToInt(data, 4);
        long lo = (data[15] & 0xffL) + ((data[14] & 0xffL) << 8) + ((data[13] & 0xffL) << 16) + ((data[12] & 0xffL) << 24)
                + ((data[11] & 0xffL) << 32) + ((data[10] & 0xffL) << 40) + ((data[9] & 0xffL) << 48)
                + ((data[8] & 0xffL) << 56);
        result.checksum = lo;
        return result;
    }

    private void init() {
        this.valuePart = new IntSlot();
        this.keyPart = new IntSlot();
    }

    private static byte[] intToBytes(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    @Override
    public final Object clone() {
        return new Counter(getValue());
    }

    // Resets to 0 when the stored checksum no longer matches the value.
    public final int getValue() {
        // Example: setValue(5) with mask r stores r ^ ~5 in keyPart, so r ^ (r ^ ~5) = ~5, and ~5
        // ^ -1 = 5.
        int result = (this.valuePart.value ^ this.keyPart.value) ^ -1;
        if (android.support.v4.a.d.d(result) != this.checksum) {
            setValue(0);
            result = 0;
        }
        return result;
    }

    public final void setValue(int value) {
        this.valuePart.value = SeedGenerator.next();
        this.keyPart.value = this.valuePart.value ^ (value ^ -1);
        this.checksum = android.support.v4.a.d.d(value);
    }

    public final byte[] toBytes() {
        byte[] result = new byte[16];
        System.arraycopy(intToBytes(this.keyPart.value), 0, result, 0, 4);
        System.arraycopy(intToBytes(this.valuePart.value), 0, result, 4, 4);
        long val = this.checksum;
        byte[] tmp = new byte[8];
        for (int i = 7; i >= 0; i--) {
            tmp[i] = (byte) ((int) val);
            val >>>= 8;
        }
        System.arraycopy(tmp, 0, result, 8, 8);
        return result;
    }
}

/*
 * Wraps an InputStream in a DataInputStream and reads primitives in either byte order, adding up
 * the bytes consumed in bytesRead. littleEndian is set from outside this class. When it is 0,
 * readInt, readShort, readUnsignedShort and readFloat use DataInputStream's big-endian reads; any
 * other value rebuilds them from buf through readFully.
 */
package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class EndianDataInputStream extends InputStream {
    private DataInputStream in;
    private byte[] buf;
    /**
     * A package-visible running total that the read and skip methods add to.
     */
    int bytesRead;
    int littleEndian;

    public EndianDataInputStream(InputStream is) {
        this.in = new DataInputStream(is);
        // Eight bytes of scratch, of which the little-endian paths use at most four.
        this.buf = new byte[8];
    }

    // Always fills the buffer from index 0; the offset argument is not used.
    private void readFully(byte[] b, int off, int len) throws IOException {
        this.bytesRead += len;
        this.in.readFully(b, 0, len);
    }

    private final int readLittleInt() throws IOException {
        readFully(this.buf, 0, 4);
        // Little-endian, with buf[0] as the lowest byte: bytes 01 02 03 04 give 0x04030201.
        return ((this.buf[3] << 24) | ((this.buf[2] & 0xff) << 16)) | (((this.buf[1] & 0xff) << 8) | (this.buf[0] & 0xff));
    }

    @Override
    public final int available() throws IOException {
        return this.in.available();
    }

    @Override
    public final void close() throws IOException {
        this.in.close();
    }

    @Override
    public final int read() throws IOException {
        this.bytesRead++;
        return this.in.read();
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        int count = this.in.read(b, off, len);
        // A return of -1 at end of stream, or of 0, leaves the count unchanged.
        if (count > 0) {
            this.bytesRead += count;
        }
        return count;
    }

    public final byte readByte() throws IOException {
        this.bytesRead++;
        return this.in.readByte();
    }

    public final float readFloat() throws IOException {
        if (this.littleEndian == 0) {
            // Reads the same four bytes as readInt and reinterprets them as IEEE 754 bits.
            return Float.intBitsToFloat(readInt());
        }
        return Float.intBitsToFloat(readLittleInt());
    }

    public final int readInt() throws IOException {
        if (this.littleEndian == 0) {
            this.bytesRead += 4;
            return this.in.readInt();
        }
        return readLittleInt();
    }

    public final short readShort() throws IOException {
        if (this.littleEndian == 0) {
            this.bytesRead += 2;
            return this.in.readShort();
        }
        readFully(this.buf, 0, 2);
        // The cast to short restores the sign: bytes 00 80 give 0x8000, which is -32768.
        return (short) (((this.buf[1] & 0xff) << 8) | (this.buf[0] & 0xff));
    }

    public final int readUnsignedByte() throws IOException {
        this.bytesRead++;
        return this.in.readUnsignedByte();
    }

    public final int readUnsignedShort() throws IOException {
        if (this.littleEndian == 0) {
            this.bytesRead += 2;
            return this.in.readUnsignedShort();
        }
        readFully(this.buf, 0, 2);
        // There is no cast, so the result stays in 0..65535.
        return ((this.buf[1] & 0xff) << 8) | (this.buf[0] & 0xff);
    }

    public final int skipBytes(int n) throws IOException {
        int skipped = this.in.skipBytes(n);
        // Counts only what skipBytes reports, which can be fewer than n near the end.
        this.bytesRead += skipped;
        return skipped;
    }
}

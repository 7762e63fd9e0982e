/*
 * Parses a byte array by moving one read position forward, reading big-endian integers, raw bytes
 * and zero-terminated UTF-8 strings. The array, the position and the limit are public. reset and
 * wrap swap or reuse them, so one instance can parse many buffers in turn.
 */
package unnamed;

/** A byte array read front to back, big-endian, up to its limit. */
public class ParsableBytes {
    public byte[] data;
    /**
     * Index of the next byte to read. Reads do not check it against limit, so callers check
     * bytesLeft() first.
     */
    public int position;
    public int limit;

    public ParsableBytes() {
        this.data = CommonUtil.EMPTY_BYTE_ARRAY;
    }

    public ParsableBytes(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public ParsableBytes(byte[] data, int limit) {
        this(data);
        this.limit = limit;
    }

    /** Makes room for size bytes (keeping the array when it is big enough) and rewinds. */
    public void reset(int size) {
        // An array that is already big enough is kept with its earlier bytes, and callers
        // overwrite the first size bytes.
        if (data.length < size) {
            data = new byte[size];
        }
        position = 0;
        limit = size;
    }

    public void wrap(byte[] bytes) {
        data = bytes;
        position = 0;
        limit = bytes.length;
    }

    public byte[] getData() {
        return data;
    }

    public int limit() {
        return limit;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        if (position < 0 || position > limit) {
            throw new IllegalArgumentException("position " + position + " outside 0.." + limit);
        }
        this.position = position;
    }

    public void skipBytes(int bytes) {
        setPosition(position + bytes);
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readInt() {
        // The four bytes are read with the first as most significant, so 00 00 01 02 gives 258.
        return (readUnsignedByte() << 24) | (readUnsignedByte() << 16) | (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }

    public long readUnsignedInt() {
        // Masking undoes sign extension: FF FF FF FF reads as -1, then becomes 4294967295.
        return readInt() & 0xFFFFFFFFL;
    }

    /** Up to the next 0 byte (or the limit), which is skipped. */
    public String readNullTerminatedString() {
        int start = position;
        int end = start;
        while (end < limit && data[end] != 0) {
            end++;
        }
        String value = new String(data, start, end - start, java.nio.charset.StandardCharsets.UTF_8);
        // For "ab\0c" read from 0, this gives "ab" and position 3. With no 0 before the limit, the
        // position stops at the limit.
        position = end < limit ? end + 1 : end;
        return value;
    }
}

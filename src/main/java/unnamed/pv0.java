package unnamed;

/** ParsableBytes under the short names the media readers call. */
public final class pv0 extends ParsableBytes {
    public pv0(byte[] data) {
        super(data);
    }

    public pv0(byte[] data, int limit) {
        super(data);
        this.limit = limit;
    }

    /** bytesLeft. */
    public int a() {
        return bytesLeft();
    }

    /** getData. */
    public byte[] e() {
        return getData();
    }

    /** getPosition. */
    public int f() {
        return getPosition();
    }

    /** limit. */
    public int g() {
        return limit();
    }

    /** setPosition. */
    public void U(int position) {
        setPosition(position);
    }

    /** readBytes. */
    public void l(byte[] buffer, int offset, int length) {
        readBytes(buffer, offset, length);
    }

    /** readUnsignedByte. */
    public int H() {
        return readUnsignedByte();
    }

    /** readUnsignedInt. */
    public long A() {
        return readInt() & 0xFFFFFFFFL;
    }

    /** readNullTerminatedString: up to the next 0 byte (or the limit), which is skipped. */
    public String B() {
        int start = position;
        int end = start;
        while (end < limit && data[end] != 0) {
            end++;
        }
        String value = new String(data, start, end - start, java.nio.charset.StandardCharsets.UTF_8);
        position = end < limit ? end + 1 : end;
        return value;
    }
}

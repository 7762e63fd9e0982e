package unnamed;

import java.nio.ByteBuffer;

/** A metadata sample waiting to be decoded (shrunk name). */
public class pp0 {
    public ByteBuffer data;
    public long timeUs;

    public pp0(ByteBuffer data, long timeUs) {
        this.data = data;
        this.timeUs = timeUs;
    }
}

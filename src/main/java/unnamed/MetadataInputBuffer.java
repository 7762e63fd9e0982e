package unnamed;

import java.nio.ByteBuffer;

/** A metadata sample waiting to be decoded. */
public class MetadataInputBuffer {
    public ByteBuffer data;
    public long timeUs;

    public MetadataInputBuffer(ByteBuffer data, long timeUs) {
        this.data = data;
        this.timeUs = timeUs;
    }
}

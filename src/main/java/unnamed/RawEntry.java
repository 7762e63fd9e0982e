package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;

/** A metadata sample kept as its bytes, for the decoders that hand the payload on unparsed. */
public final class RawEntry implements Metadata.Entry {
    public final byte[] data;

    public RawEntry(byte[] data) {
        this.data = data;
    }

    /** The rest of the buffer as one entry. */
    public static com.google.android.exoplayer2.metadata.Metadata of(java.nio.ByteBuffer buffer) {
        byte[] data = new byte[buffer.remaining()];
        buffer.duplicate().get(data);
        return new com.google.android.exoplayer2.metadata.Metadata(new RawEntry(data));
    }
}

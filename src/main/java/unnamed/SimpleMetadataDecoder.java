package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;

import java.nio.ByteBuffer;

/** A metadata decoder that reads the whole sample buffer at once. */
public abstract class SimpleMetadataDecoder implements MediaExtractor {
    @Override
    public final Metadata decode(MetadataInputBuffer inputBuffer) {
        ByteBuffer buffer = inputBuffer.data;
        return b(inputBuffer, buffer);
    }

    public abstract Metadata b(MetadataInputBuffer inputBuffer, ByteBuffer buffer);
}

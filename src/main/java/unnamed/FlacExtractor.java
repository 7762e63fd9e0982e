// Stand-in for one of the media player library's metadata decoders that MediaExtractorFactory picks by mime type: no parsing, the sample is handed on whole.
package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;

import java.nio.ByteBuffer;

/** Metadata decoder of MediaExtractorFactory; hands the sample on as one RawEntry. */
public final class FlacExtractor extends SimpleMetadataDecoder {
    @Override
    public Metadata b(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        return RawEntry.of(buffer);
    }
}

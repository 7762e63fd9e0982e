package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;

/** Decodes one metadata sample. */
public interface MediaExtractor {
    Metadata decode(MetadataInputBuffer inputBuffer);
}

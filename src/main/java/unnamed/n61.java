package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;

import java.nio.ByteBuffer;

/** A metadata decoder that reads the whole sample buffer at once (shrunk name). */
public abstract class n61 implements MediaExtractor {
    @Override
    public final Metadata decode(pp0 inputBuffer) {
        ByteBuffer buffer = inputBuffer.data;
        return b(inputBuffer, buffer);
    }

    public abstract Metadata b(pp0 inputBuffer, ByteBuffer buffer);
}

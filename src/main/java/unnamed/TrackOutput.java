package unnamed;

/** Receives one track's format, sample bytes and sample metadata. */
public interface TrackOutput {
    /** format. */
    void f(com.google.android.exoplayer2.Format format);

    /** sampleData. */
    void a(ParsableBytes data, int length);

    /** sampleMetadata. */
    void b(long timeUs, int flags, int size, int offset, Object cryptoData);
}

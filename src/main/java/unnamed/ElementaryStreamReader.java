package unnamed;

/** Reads one elementary stream out of transport stream payloads. */
public interface ElementaryStreamReader {
    /** seek. */
    void c();

    /** createTracks. */
    void f(ExtractorOutput extractorOutput, com.google.android.exoplayer2.extractor.ts.TsPayloadReader.TrackIdGenerator idGenerator);

    /** packetStarted. */
    void e(long pesTimeUs, int flags);

    /** consume. */
    void a(ParsableBytes data);

    /** packetFinished. */
    void d();
}

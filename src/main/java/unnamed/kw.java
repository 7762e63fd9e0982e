package unnamed;

/** Reads one elementary stream out of transport stream payloads (shrunk name). */
public interface kw {
    /** seek. */
    void c();

    /** createTracks. */
    void f(j10 extractorOutput, com.google.android.exoplayer2.extractor.ts.TsPayloadReader.TrackIdGenerator idGenerator);

    /** packetStarted. */
    void e(long pesTimeUs, int flags);

    /** consume. */
    void a(pv0 data);

    /** packetFinished. */
    void d();
}

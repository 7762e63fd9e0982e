package unnamed;

/** Reads one elementary stream out of transport stream payloads (shrunk name). */
public interface kw {
    /** seek. */
    void c();

    /** createTracks. */
    void f(j10 extractorOutput, pg1.d idGenerator);

    /** packetStarted. */
    void e(long pesTimeUs, int flags);

    /** consume. */
    void a(pv0 data);

    /** packetFinished. */
    void d();
}

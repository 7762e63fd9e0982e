package unnamed;

/** Gives out the track outputs of an extraction. */
public interface ExtractorOutput {
    /** track(id, type). */
    TrackOutput e(int id, int type);
}

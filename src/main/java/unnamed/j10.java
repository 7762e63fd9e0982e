package unnamed;

/** Gives out the track outputs of an extraction (shrunk name). */
public interface j10 {
    /** track(id, type). */
    ye1 e(int id, int type);
}

package unnamed;

/** Takes one value (a listener). */
public interface sj<T> {
    void accept(T value);
}

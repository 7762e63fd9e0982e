package unnamed;

/** A service a module offers: the type callers ask for and the class that implements it. */
public class ConfigSource {
    public final Class<?> type;
    public final Class<?> implementation;

    public ConfigSource(Class<?> type, Class<?> implementation) {
        this.type = type;
        this.implementation = implementation;
    }
}

package unnamed;

/** A named configuration instance kept by CoreInstance. */
public abstract class AbstractInstance {
    public abstract ConfigOptions getOptions();
}

package unnamed;

/** The four service regions an instance can be set to. */
public final class ConfigKeys {
    public static final String FIRST = "1";
    public static final String SECOND = "2";
    public static final String THIRD = "3";
    public static final String FOURTH = "4";
}

package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Values worked out from an instance's options, by name. */
public final class ConfigRegistry {
    public static final Map<String, Resolver> resolvers = new HashMap<>();

    public interface Resolver {
        String resolve(ConfigOptions options);
    }

    public static void register(String name, Resolver resolver) {
        resolvers.put(name, resolver);
    }
}

package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The services of an instance, by type; later sources replace earlier ones of the same type. */
public class ConfigCache {
    public final Map<Class<?>, ConfigSource> sources = new LinkedHashMap<>();

    public ConfigCache(List<ConfigSource> sources) {
        addSources(sources);
    }

    public void addSources(List<ConfigSource> list) {
        if (list == null) {
            return;
        }
        for (ConfigSource source : list) {
            sources.put(source.type, source);
        }
    }
}

package unnamed;

import java.util.List;

/** Options that bring services of their own, laid over the modules' services. */
public class OverlayConfig extends ConfigOptions {
    public final List<ConfigSource> sources;

    public OverlayConfig(String identifier, String region, ConfigReader reader, List<ConfigSource> sources) {
        super(identifier, region, reader);
        this.sources = sources;
    }

    public List<ConfigSource> getSources() {
        return sources;
    }
}

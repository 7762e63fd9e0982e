package unnamed;

/** The options of one configuration instance: its name, its region and the values read from its JSON config. */
public class ConfigOptions {
    public final String identifier;
    public final String region;
    public final ConfigReader reader;

    public ConfigOptions(String identifier, String region, ConfigReader reader) {
        this.identifier = identifier;
        this.region = region;
        this.reader = reader;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getRegion() {
        return region;
    }

    public String getString(String path) {
        return reader.getValue(path, null);
    }
}

/*
 * Looks up a config value by path, with a fallback default.
 */
package unnamed;

public interface ConfigReader {
    String getValue(String path, String defaultValue);
}

/*
 * Builds ConfigOptions from a context and a config asset name.
 */
package unnamed;

import android.content.Context;

public interface ConfigProvider {
    ConfigOptions createOptions(Context context, String name);
}

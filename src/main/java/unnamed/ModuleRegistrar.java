/*
 * A module's hooks: set-up with a Context, and the list of ConfigSource services it offers.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface ModuleRegistrar {
    void initialize(Context context);
    List<ConfigSource> collectItems(Context context);
}

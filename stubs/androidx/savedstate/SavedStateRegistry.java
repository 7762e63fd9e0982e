// Stand-in for androidx.savedstate.SavedStateRegistry (AAR only): saved Bundles by key.
package androidx.savedstate;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class SavedStateRegistry {
    public final Map<String, Bundle> restored = new HashMap<>();

    public Bundle consumeRestoredStateForKey(String key) {
        return restored.remove(key);
    }
}

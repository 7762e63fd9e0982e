package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Holds the ScopedModels of one scope by key; clear() ends them all. */
public class ScopedModelStore {
    public final Map<String, ScopedModel> models = new HashMap<>();

    public ScopedModel get(String key) {
        return models.get(key);
    }

    public void put(String key, ScopedModel model) {
        ScopedModel old = models.put(key, model);
        if (old != null) {
            old.onCleared();
        }
    }

    public void clear() {
        for (ScopedModel model : models.values()) {
            model.onCleared();
        }
        models.clear();
    }
}

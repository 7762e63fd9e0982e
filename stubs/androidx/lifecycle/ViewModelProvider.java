// Stand-in for androidx.lifecycle.ViewModelProvider (AAR only): gets or makes the model of a class in a store.
package androidx.lifecycle;

import unnamed.ScopedModel;
import unnamed.ScopedModelStore;

public class ViewModelProvider {
    public final ScopedModelStore store;
    public final Factory factory;

    public ViewModelProvider(ScopedModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public <T extends ScopedModel> T get(Class<T> modelClass) {
        // A local or anonymous class gives a null name here, making the key end in "null";
        // androidx throws IllegalArgumentException instead.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getCanonicalName();
        ScopedModel model = store.get(key);
        if (modelClass.isInstance(model)) {
            return (T) model;
        }
        T created = factory.create(modelClass);
        store.put(key, created);
        return created;
    }

    public interface Factory {
        <T extends ScopedModel> T create(Class<T> modelClass);
    }
}

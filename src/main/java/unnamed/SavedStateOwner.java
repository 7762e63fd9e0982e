package unnamed;

import androidx.savedstate.SavedStateRegistry;

public interface SavedStateOwner extends LifecycleHolder {

    /**
     * Returns the {@link SavedStateRegistry} associated with this owner.
     */
    SavedStateRegistry getSavedStateRegistry();
}

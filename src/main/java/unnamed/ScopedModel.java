package unnamed;

/** State kept across configuration changes until its store is cleared. */
public abstract class ScopedModel {
    public void onCleared() {
    }
}

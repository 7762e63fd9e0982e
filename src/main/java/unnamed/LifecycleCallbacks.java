/*
 * Callbacks for the create and start steps of a LifecycleHost.
 */
package unnamed;

public interface LifecycleCallbacks {
    void onCreate(LifecycleHost lifecycleObserver);

    void onStart(LifecycleHost lifecycleObserver);
}

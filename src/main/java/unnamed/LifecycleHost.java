/*
 * An object told to start through its onStart callback.
 */
package unnamed;

public interface LifecycleHost {
    void onStart();
}

/*
 * Lifecycle owner contract that restates getLifecycle as its one required method.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

public interface LifecycleHolder extends androidx.lifecycle.LifecycleOwner {

  Lifecycle getLifecycle();
}

package unnamed;

import androidx.lifecycle.Lifecycle;

public interface LifecycleHolder {

  Lifecycle getLifecycle();
}

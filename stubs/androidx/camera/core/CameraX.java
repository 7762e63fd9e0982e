// Stand-in for CameraX's androidx.camera.core.CameraX (AAR only): binds use cases to a lifecycle; no camera is opened.
package androidx.camera.core;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CameraX {
    public static final List<UseCase> bound = new ArrayList<>();
    public static LifecycleOwner owner;

    public enum LensFacing {
        FRONT, BACK
    }

    public static void bindToLifecycle(LifecycleOwner lifecycleOwner, UseCase... useCases) {
        owner = lifecycleOwner;
        bound.addAll(Arrays.asList(useCases));
    }

    public static void unbindAll() {
        bound.clear();
        owner = null;
    }
}

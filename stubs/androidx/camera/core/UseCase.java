// Stand-in for CameraX's androidx.camera.core.UseCase (AAR only): something bound to the camera.
package androidx.camera.core;

public abstract class UseCase {
}

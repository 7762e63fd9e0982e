// Stand-in for CameraX's androidx.camera.core.CameraInfo (AAR only), under its shrunk name k.
package androidx.camera.core;

public interface k {
    /** getSensorRotationDegrees(relativeRotation). */
    int a(int rotation);

    CameraX.LensFacing getLensFacing();
}

/*
 * Declares a callback that receives a new rotation value.
 */
package unnamed;

public interface RotationListener {
    void onRotationChanged(int rotation);
}

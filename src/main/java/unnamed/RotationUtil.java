/*
 * Converts Surface rotation constants to degrees and combines a display angle and a sensor angle
 * into one rotation from 0 to 359.
 */
package unnamed;

import android.view.Surface;

public final class RotationUtil {
    /** Surface.ROTATION_* to degrees. */
    public static int toDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                throw new IllegalArgumentException("Unsupported surface rotation: " + rotation);
        }
    }

    /** Rotation from the display's orientation to the sensor's; a back lens faces the other way. */
    public static int relativeRotation(int destRotationDegrees, int sourceRotationDegrees, boolean isOppositeFacing) {
        if (isOppositeFacing) {
            // Adding 360 keeps the result non-negative: source 90 and dest 270 give 180.
            return (sourceRotationDegrees - destRotationDegrees + 360) % 360;
        }
        // Angles for a lens facing the same way add: 270 plus 180 gives 90.
        return (sourceRotationDegrees + destRotationDegrees) % 360;
    }
}

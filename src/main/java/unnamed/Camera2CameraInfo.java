/*
 * Reads a camera's characteristics once, at construction, and answers orientation, lens-facing and
 * hardware-level queries from them. The constructor first checks that the sensor orientation, lens
 * facing and hardware level keys are present, so the later getters can require non-null values. It
 * then logs the hardware level. A CameraAccessException is rethrown as
 * CameraInfoUnavailableException, with the camera id appended to the message.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraX;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Objects;

public final class Camera2CameraInfo implements androidx.camera.core.CameraInfo {
    public final CameraCharacteristics mCharacteristics;

    @Override
    public int getSensorRotationDegrees(int rotation) {
        int sensorOrientation = getSensorOrientation();
        int rotationDegrees = RotationUtil.toDegrees(rotation);
        // The display rotation constant is first turned into degrees and then combined with the
        // sensor orientation; the flag tells RotationUtil whether the lens is back-facing, because
        // the relative direction depends on it.
        return RotationUtil.relativeRotation(rotationDegrees, sensorOrientation, CameraX.LensFacing.BACK.equals(getLensFacing()));
    }

    public Camera2CameraInfo(CameraManager cameraManager, String cameraId) throws CameraInfoUnavailableException {
        try {
            this.mCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
            // These checks must run before logCameraInfo, which reads the hardware level through a
            // non-null requirement.
            checkKeyPresent(CameraCharacteristics.SENSOR_ORIENTATION, StringDecoder.decode("").intern());
            checkKeyPresent(CameraCharacteristics.LENS_FACING, StringDecoder.decode("").intern());
            checkKeyPresent(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, StringDecoder.decode("").intern());
            logCameraInfo();
        } catch (CameraAccessException e) {
            throw new CameraInfoUnavailableException(StringDecoder.decode("").intern() + cameraId, e);
        }
    }

    public final void checkKeyPresent(CameraCharacteristics.Key<?> key, String keyName) throws CameraInfoUnavailableException {
        // Any non-null value passes; a missing key raises CameraInfoUnavailableException with the
        // given name appended to its message.
        if (this.mCharacteristics.get(key) != null) {
            return;
        }
        throw new CameraInfoUnavailableException(StringDecoder.decode("").intern() + keyName);
    }

    public int getSensorOrientation() {
        Integer sensorOrientation = this.mCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // The constructor has already rejected characteristics that lack this key.
        Objects.requireNonNull(sensorOrientation);
        return sensorOrientation;
    }

    public int getHardwareLevel() {
        Integer hardwareLevel = this.mCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        Objects.requireNonNull(hardwareLevel);
        return hardwareLevel;
    }

    public final void logCameraInfo() {
        logHardwareLevel();
    }

    public final void logHardwareLevel() {
        String levelName;
        int hardwareLevel = getHardwareLevel();
        // Levels 0 through 4 each get a fixed name. Any other value takes the branch that appends
        // the raw number, so a level of 7 is logged with 7 at the end.
        if (hardwareLevel == 0) {
            levelName = StringDecoder.decode("").intern();
        } else if (hardwareLevel == 1) {
            levelName = StringDecoder.decode("").intern();
        } else if (hardwareLevel == 2) {
            levelName = StringDecoder.decode("").intern();
        } else if (hardwareLevel == 3) {
            levelName = StringDecoder.decode("").intern();
        } else if (hardwareLevel != 4) {
            levelName = StringDecoder.decode("").intern() + hardwareLevel;
        } else {
            levelName = StringDecoder.decode("").intern();
        }
        Log.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + levelName);
    }

    @Override
    public CameraX.LensFacing getLensFacing() {
        Integer lensFacing = this.mCharacteristics.get(CameraCharacteristics.LENS_FACING);
        Objects.requireNonNull(lensFacing);
        int intValue = lensFacing;
        // A LENS_FACING of 0 maps to FRONT and 1 maps to BACK. Any other value returns null, which
        // getSensorRotationDegrees treats as not back-facing.
        if (intValue != 0) {
            if (intValue != 1) {
                return null;
            }
            return CameraX.LensFacing.BACK;
        }
        return CameraX.LensFacing.FRONT;
    }
}

/*
 * Holds one camera frame as YUV bytes plus rotation, crop, scale and mirroring, and converts it
 * for barcode decoding or display. toLuminanceSource rotates and then crops the YuvData for ZXing.
 * toBitmap JPEG-encodes a region of the unrotated frame and rotates the decoded bitmap. mapPoint
 * converts a point found in the cropped, scaled image back to frame coordinates; it reads
 * cropRect, so setCropRect must be called first.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ResultPoint;

import java.io.ByteArrayOutputStream;

public class YuvFrame {
    public YuvData source;
    public int rotation;
    public int format;
    public boolean mirrored;
    public Rect cropRect;
    public int scale = 1;

    public YuvFrame(byte[] yuv, int width, int height, int format, int rotation) {
        source = new YuvData(yuv, width, height);
        this.rotation = rotation;
        this.format = format;

        // Only the luminance plane is checked: width * height bytes must fit, so 640x480 needs at
        // least 307200 bytes.
        if (width * height > yuv.length) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + width + StringDecoder.decode("").intern() + height
              + StringDecoder.decode("").intern() + yuv.length);
        }
    }

    public PlanarYUVLuminanceSource toLuminanceSource() {
        // Rotation comes before cropping, so cropRect and scale apply to the rotated image.
        YuvData transformed = source.rotate(rotation).crop(cropRect, scale);

        // Offsets are zero and the full size is used because cropping is already done; false means
        // no horizontal flip.
        return new PlanarYUVLuminanceSource(transformed.getData(),
          transformed.getWidth(),
          transformed.getHeight(),
          0, 0,
          transformed.getWidth(),
          transformed.getHeight(),
          false);
    }

    public Bitmap toBitmap(Rect rect, int sample) {
        if (rect == null) {
            rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        } else if (isQuarterTurn()) {
            // For 90 or 270 degrees, x and y are swapped so a rect given for the rotated frame
            // addresses the unrotated source. For example, left 10, top 20, right 110, bottom 220
            // becomes 20, 10, 220, 110.
            rect = new Rect(rect.top, rect.left, rect.bottom, rect.right);
        }

        YuvImage encoderImage = new YuvImage(source.getData(),
          format,
          source.getWidth(),
          source.getHeight(),
          null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        encoderImage.compressToJpeg(rect, 90, baos);
        byte[] jpegData = baos.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder shrinks each side by this factor; for example, 2 halves the width and
        // height.
        options.inSampleSize = sample;

        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);

        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
              bitmap.getWidth(), bitmap.getHeight(),
              matrix, false);
        }

        return bitmap;
    }

    public boolean isQuarterTurn() {
        // True for 90 and 270, including their negatives, and false for 0 and 180.
        return rotation % 180 != 0;
    }

    public void setCropRect(Rect crop) {
        cropRect = crop;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public ResultPoint mapPoint(ResultPoint point) {
        // Undoes crop and scale: x = 5 with scale 2 and crop left 100 gives 110. Mirroring then
        // flips x against the full source width.
        float x = point.getX() * scale + cropRect.left;
        float y = point.getY() * scale + cropRect.top;
        if (mirrored) {
            x = source.getWidth() - x;
        }
        return new ResultPoint(x, y);
    }
}

/*
 * Holds one luminance plane as a row-major byte array of width*height and derives new planes from
 * it. rotate and crop return either this object or a new YuvData over a freshly allocated array,
 * and they leave the source untouched, so they can be chained, for example rotate then crop.
 */
package unnamed;

import android.graphics.Rect;

/** The luminance plane of a YUV frame, turned and cut for barcode decoding. */
public class YuvData {
    public final byte[] data;
    public final int width;
    public final int height;

    public YuvData(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Turns the plane clockwise by 0, 90, 180 or 270 degrees. */
    public YuvData rotate(int degrees) {
        // Normalises any int into 0..359, so -90 becomes 270 and 450 becomes 90.
        int turn = ((degrees % 360) + 360) % 360;
        if (turn == 0) {
            return this;
        }
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte value = data[y * width + x];
                if (turn == 90) {
                    // For 90, pixel (x, y) lands in row x, column height-1-y of an output that is
                    // height wide. In a 4x2 plane, (0,0) goes to index 1.
                    out[x * height + (height - 1 - y)] = value;
                } else if (turn == 180) {
                    out[(height - 1 - y) * width + (width - 1 - x)] = value;
                } else {
                    // The remaining case, 270, puts (x, y) at row width-1-x, column y.
                    out[(width - 1 - x) * height + y] = value;
                }
            }
        }
        // 90 and 270 swap the dimensions, while 180 keeps them.
        return turn == 180 ? new YuvData(out, width, height) : new YuvData(out, height, width);
    }

    /** Cuts out the rectangle (all when null), keeping every scale-th pixel. */
    public YuvData crop(Rect rect, int scale) {
        // The identity crop returns this without copying.
        if (rect == null && scale == 1) {
            return this;
        }
        Rect area = rect == null ? new Rect(0, 0, width, height) : rect;
        // Integer division drops leftover pixels: a 10-wide rect with scale 3 gives 3 columns,
        // sampled at offsets 0, 3 and 6.
        int outWidth = area.width() / scale;
        int outHeight = area.height() / scale;
        byte[] out = new byte[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                // The source index uses the full plane width as its stride. The rect must lie
                // inside the plane, and scale must be positive.
                out[y * outWidth + x] = data[(area.top + y * scale) * width + area.left + x * scale];
            }
        }
        return new YuvData(out, outWidth, outHeight);
    }
}

/*
 * Flattens a ZXing result into strings and nested lists of floats, with the text, the format name
 * and the result points.
 */
package unnamed;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Turns a barcode result into the map sent over the scanner's event channel. */
public final class ResultMapper {
    public static Map<String, Object> map(Result result) {
        Map<String, Object> data = new HashMap<>();
        data.put("text", result.getText());
        data.put("format", result.getBarcodeFormat().name());
        List<List<Float>> points = new ArrayList<>();
        // With no result points, the "points" key is still present as an empty list.
        if (result.getResultPoints() != null) {
            for (ResultPoint point : result.getResultPoints()) {
                // Each point becomes a two-element list, x then y.
                List<Float> xy = new ArrayList<>();
                xy.add(point.getX());
                xy.add(point.getY());
                points.add(xy);
            }
        }
        data.put("points", points);
        return data;
    }
}

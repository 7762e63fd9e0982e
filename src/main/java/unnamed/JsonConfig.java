/*
 * Parses a JSON object from a stream once, at construction, and answers path lookups against it,
 * falling back to a caller-supplied default when a path can't be resolved. A read or parse failure
 * leaves an empty object, so every later lookup returns the default.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConfig implements ConfigReader {
    public final JSONObject json;

    public JsonConfig(InputStream inputStream) {
        this.json = parseJson(inputStream);
    }

    @Override
    public String getValue(String path, String defaultValue) {
        // Paths with this suffix get the default without touching the JSON.
        if (path.endsWith(StringDecoder.decode (""
                        ).intern())) {
            return defaultValue;
        }
        // split takes a regular expression, so the separator is matched as a pattern.
        String[] keys = path.split(StringDecoder.decode (""
                        ).intern());
        try {
            JSONObject jsonObject = this.json;
            // The first path segment is skipped; the last one names the value
            for (int i = 1; i < keys.length; i++) {
                // For keys [root, a, b], the loop calls getJSONObject("a") and then returns
                // get("b").toString(); a one-segment path skips the loop and returns the default.
                if (i == keys.length - 1) {
                    return jsonObject.get(keys[i])
                            .toString();
                }
                jsonObject = jsonObject.getJSONObject(keys[i]);
            }
        } catch (JSONException e) {
            // A missing key, or a middle segment that isn't an object, throws; the path is logged
            // and the default returned.
            Log.w(StringDecoder.decode (""
                    ).intern(), StringDecoder.decode (""
                    ).intern() + path);
        }
        return defaultValue;
    }

    @Override
    public String toString() {
        // Only the hash of the JSON text is appended, so equal content gives the same string.
        return StringDecoder.decode (""
                        ).intern() + this.json.toString()
                .hashCode() + "";
    }

    public final JSONObject parseJson(InputStream inputStream) {
        String str;
        String str2 = StringDecoder.decode (""
                        ).intern();
        // A null stream yields an empty object with no log entry; IO and parse errors each set
        // their own message before the shared log call.
        if (inputStream != null) {
            try {
                return new JSONObject(StreamUtils.readString(inputStream, StringDecoder.decode
                    (""
                    ).intern()));
            } catch (IOException e) {
                str = StringDecoder.decode (""
                        ).intern();
            } catch (JSONException e2) {
                str = StringDecoder.decode (""
                        ).intern();
            }
            Log.e(str2, str);
        }
        return new JSONObject();
    }
}

/*
 * Builds an instance's ConfigOptions from a JSON asset: createOptions opens the named asset, reads
 * it into a JsonConfig, closes the stream and takes the region from the config.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

/** Reads an instance's options from a JSON config in the app's assets. */
public class ConfigLoader implements ConfigProvider {
    public static final String TAG = "ConfigLoader";

    public static ConfigOptions loadOptions(Context context) {
        return new ConfigLoader().createOptions(context, StringDecoder.decode("").intern());
    }

    @Override
    public ConfigOptions createOptions(Context context, String name) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(name);
        } catch (IOException e) {
            // A missing asset is only logged, and JsonConfig then gets a null stream.
            Log.w(TAG, "no config asset: " + name);
        }
        JsonConfig config = new JsonConfig(inputStream);
        IoUtils.closeQuietly(inputStream);
        // ConfigKeys.FIRST is the region passed as the default for this lookup.
        return new ConfigOptions(StringDecoder.decode("").intern(),
                config.getValue(StringDecoder.decode("").intern(), ConfigKeys.FIRST), config);
    }
}

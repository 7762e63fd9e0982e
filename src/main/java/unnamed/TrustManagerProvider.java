package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.X509TrustManager;

public class TrustManagerProvider {
    // The chain over the app's bundled trust store, or over the system store when the app bundles none.
    public static X509TrustManager create(Context context) {
        InputStream trustStore = null;
        try {
            trustStore = context.getAssets().open("");
        } catch (IOException e) {
            trustStore = null;
        }
        return new TrustManagerChain(trustStore, "");
    }
}

package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.X509TrustManager;

public class TrustManagerProvider {
    // The chain over the trust store the app bundles in its assets, under the same hidden name that
    // grs SslConfig opens; without that asset TrustManagerChain refuses to be built (IllegalArgumentException).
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

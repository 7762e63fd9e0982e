package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;

import javax.net.ssl.X509TrustManager;

/** Builds the trust manager chain from the trust store bundled in the app's assets. */
public final class TrustManagerProvider {
    public static X509TrustManager create(Context context) throws IOException {
        return new TrustManagerChain(context.getAssets().open(StringDecoder._se_v1("").intern()), "");
    }
}

/*
 * Android platform for API level 29 and up that negotiates the application protocol through the
 * standard SSLParameters calls and turns on TLS session tickets for sockets that support them.
 * buildIfSupported returns an instance only on Android with SDK 29 or higher when a class lookup
 * by name succeeds, and null otherwise.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.ssl.SSLSockets;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

@SuppressLint("NewApi")
public class Api29Platform extends AndroidHttpPlatform {
  public Api29Platform(Class<?> sslParametersClass) {
    super(sslParametersClass, null, null, null, null, null);
  }

  public static @Nullable HttpPlatform buildIfSupported() {
    // Attempt to get the Android 10 APIs.
    if (!HttpPlatform.isAndroid()) {
        return null;
    }
    try {
      if (AndroidHttpPlatform.sdkVersion() >= 29) {
        Class<?> sslParametersClass = Class.forName( StringDecoder.decode("").intern());
        return new Api29Platform(sslParametersClass);
      }
    } catch (ReflectiveOperationException ignored) {
    }

    return null;
  }

  @SuppressLint("NewApi")
  @IgnoreJRERequirement
  @Override
  public void configureTlsExtensions(
      SSLSocket sslSocket, String hostname, List<Protocol> protocols) throws IOException {
    // Session tickets are set before the parameters are read back, and an IllegalArgumentException
    // from either step is rethrown as IOException, so callers handle one checked type.
    try {
      configureSessionTickets(sslSocket);

      SSLParameters sslParameters = sslSocket.getSSLParameters();
      List<String> names = HttpPlatform.protocolNames(protocols);
      sslParameters.setApplicationProtocols(names.toArray(new String[0]));
      sslSocket.setSSLParameters(sslParameters);
    } catch (IllegalArgumentException iae) {
      throw new IOException( StringDecoder.decode("").intern(), iae);
    }
  }

  @IgnoreJRERequirement
  @Override
  public @Nullable String getSelectedProtocol(SSLSocket sslSocket) {
    String name = sslSocket.getApplicationProtocol();
    // An empty name is treated like an unset one, so both come back as null.
    if (name == null || name.isEmpty()) return null;
    return name;
  }

  public final void configureSessionTickets(SSLSocket sslSocket) {
    // Sockets the platform does not support are skipped rather than passed to
    // setUseSessionTickets.
    if (SSLSockets.isSupportedSocket(sslSocket)) {
      SSLSockets.setUseSessionTickets(sslSocket, true);
    }
  }
}

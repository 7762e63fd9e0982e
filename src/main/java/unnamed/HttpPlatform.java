package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

/** TLS set-up that depends on the runtime: ALPN protocols and the protocol a socket agreed on. */
public class HttpPlatform {
    public static boolean isAndroid() {
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }

    /** The best platform for this runtime. */
    public static HttpPlatform get() {
        HttpPlatform platform = Api29Platform.buildIfSupported();
        return platform != null ? platform : new HttpPlatform();
    }

    /** ALPN names of the protocols; HTTP/1.0 has none. */
    public static List<String> protocolNames(List<Protocol> protocols) {
        List<String> names = new ArrayList<>(protocols.size());
        for (Protocol protocol : protocols) {
            if (protocol == Protocol.HTTP_1_0) {
                continue;
            }
            names.add(protocol.toString());
        }
        return names;
    }

    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) throws IOException {
    }

    public String getSelectedProtocol(SSLSocket sslSocket) {
        return null;
    }
}

/*
 * Tightens the TLS settings of sockets. Protocols older than TLS 1.2 are dropped, and cipher
 * suites are filtered against an allow list or a deny list. Each filter starts from what the
 * socket already has enabled.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SslUtil {
    public static SSLContext newSslContext() throws NoSuchAlgorithmException {
        return SSLContext.getInstance("TLS");
    }

    public static void setEnabledProtocols(SSLSocket socket, String[] protocols) {
        socket.setEnabledProtocols(protocols);
    }

    // Turns off the protocols older than TLS 1.2.
    public static void applyDefaultProtocols(SSLSocket socket) {
        List<String> enabled = new ArrayList<>();
        for (String protocol : socket.getEnabledProtocols()) {
            // For example, SSLv3, TLSv1, TLSv1.2 and TLSv1.3 become TLSv1.2 and TLSv1.3.
            if (!protocol.startsWith("SSL") && !protocol.equals("TLSv1") && !protocol.equals("TLSv1.1")) {
                enabled.add(protocol);
            }
        }
        // If no newer protocol is enabled, the socket keeps its protocols rather than getting an
        // empty list.
        if (!enabled.isEmpty()) {
            socket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
    }

    public static void applyDefaultCipherSuites(SSLSocket socket) {
        socket.setEnabledCipherSuites(socket.getEnabledCipherSuites());
    }

    public static void applyCipherAllowList(SSLSocket socket, String[] allowed) {
        List<String> allow = Arrays.asList(allowed);
        List<String> enabled = new ArrayList<>();
        for (String suite : socket.getEnabledCipherSuites()) {
            // Keeps the socket's order. Allowed suites that are not already enabled are not added.
            if (allow.contains(suite)) {
                enabled.add(suite);
            }
        }
        // When no enabled suite is allowed, the socket is left unchanged.
        if (!enabled.isEmpty()) {
            socket.setEnabledCipherSuites(enabled.toArray(new String[0]));
        }
    }

    public static void applyCipherDenyList(SSLSocket socket, String[] denied) {
        List<String> deny = Arrays.asList(denied);
        List<String> enabled = new ArrayList<>();
        for (String suite : socket.getEnabledCipherSuites()) {
            if (!deny.contains(suite)) {
                enabled.add(suite);
            }
        }
        // Unlike the allow list, this is applied even when every suite is denied.
        socket.setEnabledCipherSuites(enabled.toArray(new String[0]));
    }
}

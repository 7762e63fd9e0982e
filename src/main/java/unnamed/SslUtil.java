package unnamed;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/** Protocol and cipher-suite settings for the sockets that TrustingSslSocketFactory makes. */
public final class SslUtil {
    public static final String[] SAFE_PROTOCOLS = {"TLSv1.3", "TLSv1.2"};
    public static final String[] WEAK_CIPHER_MARKS = {"RC4", "DES", "MD5", "NULL", "EXPORT", "anon"};

    public static SSLContext newSslContext() throws NoSuchAlgorithmException {
        return SSLContext.getInstance("TLS");
    }

    public static void setEnabledProtocols(SSLSocket socket, String[] protocols) {
        socket.setEnabledProtocols(protocols);
    }

    /** Keeps the socket's supported protocols that are TLS 1.2 or newer. */
    public static void applyDefaultProtocols(SSLSocket socket) {
        List<String> supported = Arrays.asList(socket.getSupportedProtocols());
        List<String> enabled = new ArrayList<>();
        for (String protocol : SAFE_PROTOCOLS) {
            if (supported.contains(protocol)) {
                enabled.add(protocol);
            }
        }
        if (!enabled.isEmpty()) {
            socket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
    }

    /** Enables only the supported suites named in the list. */
    public static void applyCipherAllowList(SSLSocket socket, String[] allowList) {
        List<String> allowed = Arrays.asList(allowList);
        List<String> enabled = new ArrayList<>();
        for (String suite : socket.getSupportedCipherSuites()) {
            if (allowed.contains(suite)) {
                enabled.add(suite);
            }
        }
        if (!enabled.isEmpty()) {
            socket.setEnabledCipherSuites(enabled.toArray(new String[0]));
        }
    }

    /** Disables the enabled suites whose names contain one of the listed parts. */
    public static void applyCipherDenyList(SSLSocket socket, String[] denyList) {
        List<String> enabled = new ArrayList<>();
        for (String suite : socket.getEnabledCipherSuites()) {
            boolean denied = false;
            for (String part : denyList) {
                if (suite.contains(part)) {
                    denied = true;
                    break;
                }
            }
            if (!denied) {
                enabled.add(suite);
            }
        }
        if (!enabled.isEmpty()) {
            socket.setEnabledCipherSuites(enabled.toArray(new String[0]));
        }
    }

    public static void applyDefaultCipherSuites(SSLSocket socket) {
        applyCipherDenyList(socket, WEAK_CIPHER_MARKS);
    }
}

/*
 * Runs a minimal HTTPS server on the loopback interface for tests. It loads a PKCS12 key store
 * from the test resources and listens on a free port. A daemon thread answers each connection with
 * one fixed HTTP 200 response. The connections and handshakes counters tell a test whether a
 * client reached the socket at all and whether TLS got through. close ends the accept loop.
 */
package com.huawei;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

/** Stand-in HTTPS server on 127.0.0.1 (self-signed certificate): counts connections and handshakes, answers 200 with a fixed body. */
public class LoopbackTlsServer implements AutoCloseable {
    public final AtomicInteger connections = new AtomicInteger();
    /**
     * Stays below connections when a client rejects the self-signed certificate, because
     * startHandshake then throws before this counter is incremented.
     */
    public final AtomicInteger handshakes = new AtomicInteger();
    private final SSLServerSocket serverSocket;

    public LoopbackTlsServer(final String body) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = LoopbackTlsServer.class.getResourceAsStream("/huawei/loopback.p12")) {
            keyStore.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port. The backlog is 5, and the socket is bound to
        // the loopback address only.
        serverSocket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try (Socket socket = serverSocket.accept()) {
                    connections.incrementAndGet();
                    ((SSLSocket) socket).startHandshake();
                    handshakes.incrementAndGet();
                    // Reads one chunk of the request without parsing it. The reply is the same for
                    // every request.
                    socket.getInputStream().read(new byte[4096]);
                    OutputStream out = socket.getOutputStream();
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    // Content-Length and Connection: close let the client read exactly the body
                    // and then see the stream end.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(bytes);
                    out.flush();
                } catch (Exception e) {
                    // a refused handshake or a closed server ends this connection
                }
            }
        });
        // A daemon thread, so a server that is never closed does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    public String url(String path) {
        return "https://127.0.0.1:" + serverSocket.getLocalPort() + path;
    }

    @Override
    public void close() throws Exception {
        // Closing makes the blocked accept throw. The loop catches that, then sees isClosed and
        // stops.
        serverSocket.close();
    }
}
